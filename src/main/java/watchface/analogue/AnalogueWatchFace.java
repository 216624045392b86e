/*
 * Builds an analogue face from a black full-size fill, a dial item, a shade overlay and a hands
 * item. The dial and hands choices come from a SimpleResultXmlData manager loaded from the
 * settings and result XML named after the analogue font service. initLayers must run first,
 * because it creates the manager, dial, hands and offload layout that the other callbacks use.
 * Selection changes arrive through onResultChanged or setCustomParameter: the dial is restyled in
 * place and the hands item is replaced. In ambient mode onUpdate draws the face without its hands
 * into the offload bitmap, and the layout then adds the hands.
 */
package watchface.analogue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.FillColorWidget;

import app.ui.resources.WatchFace;
import app.ui.resources.UpdateListener;

import watchface.mode.DisplayMode;
import watchface.data.ServiceRegistry;
import watchface.overlay.Overlay;
import watchface.overlay.ShadeOverlay;
import d.c.a.a.a.result.SimpleResultXmlData;
import watchface.util.ColorUtils;
import watchface.offload.OffloadLayout;
import watchface.analytics.Analytics;

import java.util.List;

/**
 * Analogue watch face with selectable dial and hands.
 */
public class AnalogueWatchFace extends WatchFace implements SimpleResultXmlData.ResultChangeListener, OffloadLayout.Config {

    /**
     * Face size in pixels, used by the constructor's Size, the background geometry and the shade
     * overlay.
     */
    public static int faceWidth = 360;
    public static int faceHeight = 360;

    /**
     * These are starting values only; initLayers overwrites both names with the manager's
     * selections before it builds the items.
     */
    public String dialName = "dial_2";
    public SimpleResultXmlData fontManager;
    public String handsName = "hands_2";
    public AnalogueTimeItem hands;
    public AnalogueOffloadLayout offloadLayout;
    public AnalogueDialItem dialItem;

    public AnalogueWatchFace(Context context, DisplayMode mode, UpdateListener watchFaceCallback) {
        super(context, new Size(faceWidth, faceHeight), mode, watchFaceCallback);
    }

    @Override
    public void onAmbientChanged(boolean ambientMode) {
        super.onAmbientChanged(ambientMode);
        // Leaving ambient mode resets the offload layout, which relies on initLayers having
        // created offloadLayout.
        if(!ambientMode){
            offloadLayout.resetOffload();
        }
    }

    @Override
    public void initLayers() {

        if(mode == DisplayMode.NORMAL){
            Analytics.log("WF502");
        }

        /** Font manager for settings menu */
        try {
            // When configuration data is supplied, the manager is built from it and never gets
            // this face as a listener or a reload receiver. onResultChanged therefore fires only
            // on the file-based path.
            if (data != null) {
                // if watchface has configuration data.
               fontManager = new SimpleResultXmlData(context, "com.samsung.android.watch.watchface.analoguefont.AnalogueFontWatchFaceService" + "_settings.xml", data);
            }
            else {
                fontManager = new SimpleResultXmlData(context, "com.samsung.android.watch.watchface.analoguefont.AnalogueFontWatchFaceService" + "_settings.xml", "com.samsung.android.watch.watchface.analoguefont.AnalogueFontWatchFaceService" + "_result.xml");
                fontManager.setReloadReceiver(true);
                fontManager.addListener(this);
            }
            // Both paths load the stored result before the selections are read below. A failure
            // here is only printed, and initialisation goes on.
            fontManager.loadResult();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialName = fontManager.getSelectedCandidate("clockdial");
        handsName = fontManager.getSelectedCandidate("clockhands");

        // This runs after the stored choices are read, so a stored hands_4 becomes hands_2 and the
        // dial is forced to dial_2 whatever was stored.
        resetDefaults();

        /** Background layer */
        FaceWidget bg = new FillColorWidget();

        bg.setGeometry(0,0,faceWidth, faceHeight);

        bg.setColor(Color.BLACK);

        getWidget().add(bg);

        dialItem = new AnalogueDialItem(context, mode, dialName);
        dialItem.init();
        addLayer(dialItem);

        /** Shade layer */
        Overlay overlay = new ShadeOverlay(context, mode, faceWidth, faceHeight, ColorUtils.parseColor("#00000068%"));
        overlay.init();
        addLayer(overlay);

        hands = new AnalogueTimeItem(context, mode, handsName);
        hands.init();
        addLayer(hands);

        // The offload layout receives this face as its OffloadLayout.Config, and it is initialised
        // without being added as a layer.
        offloadLayout = new AnalogueOffloadLayout(context, mode, this);
        offloadLayout.init();
    }

    @Override
    public void clearLayers(){
        super.clearLayers();
        // This detaches from the manager on both init paths, then releases the offload layout and
        // clears the shared ServiceRegistry.
        fontManager.removeListener(this);
        fontManager.setReloadReceiver(false);

        offloadLayout.release();
        ServiceRegistry.getInstance().clear();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // in ambient mode the face is rendered into the offload bitmap without the hands widget
        if(isAmbient()){
            // A null bitmap skips the ambient offload drawing for this update.
            Bitmap bitmap = offloadLayout.getOffloadBitmap();
            if(bitmap != null){
                hands.getWidget().setVisible(false);
                Canvas canvas = new Canvas(bitmap);
                draw(canvas);
                // The hands go as their own layers, in the hands' colour, because the hands widget
                // was hidden while drawing.
                offloadLayout.drawLayout(bitmap, hands.getColourIndex());
                hands.getWidget().setVisible(true);
            }
        }
    }

    @Override
    public void onReset() {
        fontManager.saveResult();
    }

    @Override
    public void onRefresh() {
        onUpdate();
    }

    @Override
    public void onResultChanged(List<String> selections) {
        for (String selection : selections) {
            setCustomParameter(selection, fontManager.getSelectedCandidate(selection));
        }
    }

    @Override
    public void setCustomParameter(String selection, String candidate) {
        // result stays false when setSelectedCandidate throws. It is only logged, and the dial or
        // hands change below is applied either way.
        boolean result = false;

        try {

            result = fontManager.setSelectedCandidate(selection, candidate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("AnalogueFontWatchface", "selection:" + selection + " candidate:" + candidate + " result : " + result);
        // Selection ids other than clockdial and clockhands are only stored in the manager.
        if (selection.equals("clockdial")) {
            dialItem.applyDial(candidate);
        } else if (selection.equals("clockhands")) {
            // The hands are rebuilt from the candidate the manager reports after the store, not
            // from the argument. The new item takes the face's current visible, ambient and
            // preview state before it is added.
            removeLayer(hands);
            hands.destroy();
            String storedCandidate = fontManager.getSelectedCandidate(selection);
            hands = new AnalogueTimeItem(context, mode, storedCandidate);
            hands.applyState(isVisible(),isAmbient(), isPreview());
            addLayer(hands);
        }
    }

    public final void resetDefaults() {
        if (handsName.equals("hands_4")) {
            handsName = "hands_2";
            dialName = "dial_2";
        }
    }

    /**
     * Maps the position of a setting to the index of its selected candidate in the manager.
     */
    @Override
    public int getComplicationId(int pos) {
        return fontManager.findSelectionIndex(pos);
    }

    @Override
    public SimpleResultXmlData getController() {
        return fontManager;
    }
}

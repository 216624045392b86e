package watchface.overlay;

import android.animation.Animator;
import android.content.Context;

import app.ui.resources.layer.Layer;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import watchface.mode.DisplayMode;

import java.util.ArrayList;

/**
 * A still layer drawn over the ones below it; init() builds its widgets.
 */
public abstract class Overlay implements Layer {

    public final Context context;
    public final DisplayMode mode;
    public final FaceWidget widget = new FaceWidget();

    public Overlay(Context context, DisplayMode mode) {
        this.context = context;
        this.mode = mode;
    }

    public abstract void init();

    @Override
    public FaceWidget getWidget() {
        return widget;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onLocaleChanged() {
    }

    @Override
    public void cancelAnimation() {
    }

    @Override
    public void setAmbientMode(boolean ambient, boolean animate, ArrayList<Animator> animators) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setPreview(boolean preview) {
    }

    @Override
    public void setDeviceLocked(boolean locked) {
    }
}

package watchface.item;

import android.animation.Animator;
import android.content.Context;

import app.ui.resources.layer.Layer;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import watchface.mode.DisplayMode;
import watchface.util.Logger;

import java.util.ArrayList;

/**
 * A face layer with a lifecycle: it starts on init(), stops on destroy(), and turns the face's
 * state into hooks. It is active while started, visible and not ambient, and focused while
 * visible and not locked.
 */
public class BaseItem implements Layer {

    public final Context context;
    public final String tag;
    public final DisplayMode mode;
    public final FaceWidget face = new FaceWidget();

    public boolean started = false;
    public boolean visible = false;
    public boolean ambient = false;
    /** Starts as the face does, in preview, until the face says otherwise. */
    public boolean preview = true;
    public boolean deviceLocked = false;
    public boolean active = false;
    public boolean focused = false;
    /** Set when the preview flag changes, until the item next becomes active. */
    public boolean previewChanged = false;

    public BaseItem(Context context, String tag, DisplayMode mode) {
        this.context = context;
        this.tag = tag;
        this.mode = mode;
    }

    public FaceWidget getFace() {
        return face;
    }

    @Override
    public FaceWidget getWidget() {
        return face;
    }

    public void init() {
        if (!started) {
            started = true;
            Logger.log(tag, "start");
            // onStart runs before the first updateState, so the active and focus hooks come after
            // it.
            onStart();
            // Applies the state set before init, so the active and focus hooks may fire at once.
            updateState();
        }
    }

    /** Gives a new item the face's current state; an item that was never started starts here. */
    public void applyState(boolean visible, boolean ambient, boolean preview) {
        this.visible = visible;
        this.ambient = ambient;
        this.preview = preview;
        // A started item only recomputes its state.
        if (started) {
            updateState();
        } else {
            init();
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPreview() {
        return preview;
    }

    /** The hands must move between live and preview time: the preview flag changed meanwhile. */
    public boolean needsHandSync() {
        return previewChanged && active;
    }

    public final void updateState() {
        if (!started) {
            return;
        }
        // Example: visible and not ambient gives active; ambient while visible gives not active.
        boolean nowActive = visible && !ambient;
        if (nowActive != active) {
            active = nowActive;
            onActiveChanged(active);
            // A preview change made while inactive is cleared here; one made while active stays
            // flagged until the item next becomes active.
            if (active) {
                previewChanged = false;
            }
        }
        // Focus ignores ambient: a visible, unlocked item stays focused in ambient.
        boolean nowFocused = visible && !deviceLocked;
        if (nowFocused != focused) {
            focused = nowFocused;
            onFocusChanged(focused);
        }
    }

    @Override
    public void destroy() {
        if (started) {
            // Turned off first, so the active and focus hooks report false before onStop.
            visible = false;
            updateState();
            // Cleared only after updateState, which does nothing when not started.
            started = false;
            Logger.log(tag, "stop");
            onStop();
        }
    }

    @Override
    public void onLocaleChanged() {
    }

    @Override
    public void cancelAnimation() {
    }

    @Override
    public void setAmbientMode(boolean ambient, boolean animate, ArrayList<Animator> animators) {
        this.ambient = ambient;
        updateState();
        // Before init an ambient change is only recorded; no visibility hook runs.
        if (started) {
            onVisibility(ambient, animate, animators);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        updateState();
    }

    @Override
    public void setPreview(boolean preview) {
        // Setting the same value flags nothing, and active and focus do not depend on preview, so
        // no updateState is needed.
        if (this.preview != preview) {
            this.preview = preview;
            previewChanged = true;
        }
    }

    @Override
    public void setDeviceLocked(boolean locked) {
        this.deviceLocked = locked;
        updateState();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onActiveChanged(boolean active) {
    }

    public void onFocusChanged(boolean focused) {
    }

    /** The ambient change: hidden parts are shown again when leaving ambient. */
    public void onVisibility(boolean toAmbient, boolean animate, ArrayList<Animator> animators) {
    }
}

package app.ui.resources.layer;

import android.animation.Animator;

import com.samsung.android.watch.watchface.widget.FaceWidget;

import java.util.ArrayList;

/**
 * One layer of a face: a widget subtree and the face's state passed on to it.
 */
public interface Layer {

    FaceWidget getWidget();

    /**
     * BaseItem treats a second call as nothing, since its teardown runs only while started.
     */
    void destroy();

    void onLocaleChanged();

    void cancelAnimation();

    /**
     * The animators list is given only when the change is shown (the face is visible); a layer
     * adds the animators it wants played together.
     */
    void setAmbientMode(boolean ambient, boolean animate, ArrayList<Animator> animators);

    void setVisible(boolean visible);

    /**
     * Preview is the face shown as a sample, not as the live watch face.
     */
    void setPreview(boolean preview);

    void setDeviceLocked(boolean locked);
}

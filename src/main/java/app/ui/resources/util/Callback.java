package app.ui.resources.util;

/**
 * Told when the face's widget tree has all its resources ready.
 */
public interface Callback {
    void onResourceReady();
}

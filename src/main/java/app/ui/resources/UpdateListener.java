package app.ui.resources;

/**
 * Told by the root widget when the face needs to be drawn again.
 */
public interface UpdateListener {
    /**
     * May come many times before a draw; the engine then posts a single frame for them.
     */
    void onNeedToUpdate();
}

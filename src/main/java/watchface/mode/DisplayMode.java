package watchface.mode;

/**
 * How the face is shown: on the watch itself, or rendered headless for the AndroidX host.
 */
public enum DisplayMode {
    NORMAL,
    /**
     * A headless face never binds the offload service; see OffloadLayout.init.
     */
    ANDROIDX_HEADLESS
}

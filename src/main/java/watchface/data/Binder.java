package watchface.data;

import watchface.mode.DisplayMode;

/**
 * Counts the binds of each model, across modes: the first bind starts its reading, the last
 * unbind stops it.
 */
public final class Binder {

    private Binder() {
    }

    public static void bind(Model model, DisplayMode mode) {
        // Post-increment: only the bind that finds zero starts the model.
        if (model.binds++ == 0) {
            model.start();
        }
    }

    public static void unbind(Model model, DisplayMode mode) {
        // Only the unbind that brings the count to zero stops the model.
        if (--model.binds == 0) {
            model.stop();
        }
    }
}

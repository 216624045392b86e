package app.ui.resources.session;

import android.content.Context;

import watchface.time.TimeManager;
import watchface.time.TimeSource;
import watchface.time.TimeSourceType;

/**
 * Keeps the live time running while any face is visible, and feeds it the times the host gives.
 */
public class SessionManager {

    /**
     * Null until init is called; getInstance returns null before then.
     */
    private static SessionManager instance = null;

    /** The faces visible now: each face resumes once when shown and pauses once when hidden. */
    private int resumed = 0;

    public static void init(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
    }

    public static SessionManager getInstance() {
        return instance;
    }

    private TimeSource time() {
        return (TimeSource) TimeManager.getInstance().get(TimeSourceType.TIME);
    }

    /** The time zone may follow the locale, so the live time is read again. */
    public void onLocaleChanged() {
        time().reset();
    }

    public void updateTime(long now, boolean animated) {
        time().setTime(now);
    }

    public void resume() {
        // Only the resume that finds the count at zero starts the live time; further ones only
        // count.
        if (resumed++ == 0) {
            time().resume();
        }
    }

    public void pause() {
        // Only the pause that brings the count back to zero stops it, so pauses must match resumes
        // one for one.
        if (--resumed == 0) {
            time().pause();
        }
    }
}

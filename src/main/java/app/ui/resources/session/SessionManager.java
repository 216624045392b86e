package app.ui.resources.session;

import android.content.Context;

import watchface.time.TimeManager;
import watchface.time.TimeSource;
import watchface.time.TimeSourceType;

/**
 * Keeps the face's live time running while the face is visible, and feeds it the times the host
 * gives.
 */
public class SessionManager {

    private static SessionManager instance = null;

    public final Context context;

    private SessionManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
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
        time().resume();
    }

    public void pause() {
        time().pause();
    }
}

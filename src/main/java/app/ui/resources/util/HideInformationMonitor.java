package app.ui.resources.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the system setting that says whether private information may show on a locked device.
 */
public class HideInformationMonitor {

    public static final String SETTING = "lock_screen_allow_private_notifications";

    public enum HideInformationState {
        SHOW,
        HIDE
    }

    public interface HideInformationListener {
        void onHideInformationChanged();
    }

    public final Context context;
    public final ContentObserver observer;

    public HideInformationMonitor(Context context, final HideInformationListener listener) {
        this.context = context;
        // The main looper's handler makes onChange, and so the listener, run on the main thread.
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                listener.onHideInformationChanged();
            }
        };
    }

    public void start() {
        // With false, only this setting's own URI triggers onChange, not URIs below it.
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(SETTING), false, observer);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /** Information shows unless the setting is turned off. */
    public HideInformationState getState() {
        // A missing setting reads as 1, so information shows by default; any non-zero value means
        // show.
        return Settings.Secure.getInt(context.getContentResolver(), SETTING, 1) != 0
                ? HideInformationState.SHOW : HideInformationState.HIDE;
    }
}

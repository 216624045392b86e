package watchface.clock.app.core.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PatternMatcher;

import d.c.a.a.a.ticksound.TickingSoundPlayer;

/**
 * Watches whether the tick-sound package's settings provider can be reached. The listener hears
 * when it becomes available, and when that package is added or changed while it is, since the
 * package may then hold another setting.
 */
public class SettingWatcher {
    public static final String PACKAGE = "com.samsung.android.watch.watchface.tickingsound";

    public interface SettingChangeListener {
        void onSettingChanged();
    }

    public Context context;
    public SettingChangeListener listener;
    public boolean available = false;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared first, so update tells the listener whenever the setting is there after the
            // package was added or changed, and marks it gone after a removal.
            SettingWatcher.this.available = false;
            update();
        }
    };

    public SettingWatcher(Context context, SettingChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isAvailable() {
        return this.available;
    }

    /**
     * Checks that the settings provider resolves, and tells the listener if it has just become
     * available.
     */
    public void update() {
        boolean wasAvailable = this.available;
        // A null answer means the package or its settings provider cannot be reached now.
        this.available = this.context.getPackageManager().resolveContentProvider(TickingSoundPlayer.SETTINGS_URI.getAuthority(), 0) != null;
        // Only the change to available tells the listener; staying available, or becoming
        // unavailable, does not.
        if (this.available && !wasAvailable) {
            this.listener.onSettingChanged();
        }
    }

    public void start() {
        // Read before registering, so the listener hears at once if the provider is already there.
        update();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Only broadcasts for this one package name match.
        filter.addDataSchemeSpecificPart(PACKAGE, PatternMatcher.PATTERN_LITERAL);
        this.context.registerReceiver(this.receiver, filter);
    }

    public void stop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so call stop once per start.
        this.context.unregisterReceiver(this.receiver);
    }
}

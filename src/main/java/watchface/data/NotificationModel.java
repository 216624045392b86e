package watchface.data;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Whether an unread notification waits: any clearable notification in the shade (ongoing ones,
 * such as a playing media session's, do not count). Read through the app's notification
 * listener, which the user grants notification access; until it connects this reads false.
 */
public class NotificationModel extends Model {

    /** The connected listener service, and the model it reports to while started. */
    private static Listener service;
    /**
     * Only one model reports at a time; a second start replaces the first.
     */
    private static NotificationModel started;

    public NotificationModel() {
        super(StatusKey.NOTIFICATION_UNREAD_NOTIFICATION, false);
    }

    public boolean hasUnreadNotification() {
        return (Boolean) value;
    }

    @Override
    protected void start() {
        started = this;
        read();
    }

    @Override
    protected void stop() {
        // A stopped model keeps its last value; the next start reads again.
        started = null;
    }

    private void read() {
        boolean unread = false;
        if (service != null) {
            for (StatusBarNotification notification : service.getActiveNotifications()) {
                // Any clearable notification makes it true; ongoing ones alone leave it false.
                unread |= notification.isClearable();
            }
        }
        update(unread);
    }

    /**
     * The notification listener service, declared in the manifest with
     * BIND_NOTIFICATION_LISTENER_SERVICE. Android calls it on the main thread.
     */
    public static class Listener extends NotificationListenerService {

        @Override
        public void onListenerConnected() {
            // Set before changed, so the read sees the connected service.
            service = this;
            changed();
        }

        @Override
        public void onListenerDisconnected() {
            // With the service gone the next read gives false.
            service = null;
            changed();
        }

        @Override
        public void onNotificationPosted(StatusBarNotification notification) {
            changed();
        }

        @Override
        public void onNotificationRemoved(StatusBarNotification notification) {
            changed();
        }

        private static void changed() {
            // Nothing is read while no model is started.
            if (started != null) {
                started.read();
            }
        }
    }
}

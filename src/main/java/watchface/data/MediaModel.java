package watchface.data;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;

import java.util.List;

/**
 * The playback state (PlaybackState.STATE_*, 3 = playing) of the top active media session.
 * Android lists the sessions to an app whose notification listener (NotificationModel.Listener)
 * has been granted access; without that access it reads as STATE_NONE.
 */
public class MediaModel extends Model implements MediaSessionManager.OnActiveSessionsChangedListener {

    private final Context context;
    private MediaSessionManager manager;
    private MediaController controller;

    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            // A null state, as when no session is followed, reads as STATE_NONE.
            update(state == null ? PlaybackState.STATE_NONE : state.getState());
        }
    };

    public MediaModel(Context context) {
        super(StatusKey.MEDIACONTROLLER_STATUS, PlaybackState.STATE_NONE);
        this.context = context;
    }

    public int getPlaybackState() {
        return (Integer) value;
    }

    @Override
    protected void start() {
        manager = context.getSystemService(MediaSessionManager.class);
        ComponentName listener = new ComponentName(context, NotificationModel.Listener.class);
        try {
            // Without notification access these throw SecurityException, and the value stays as it
            // was.
            manager.addOnActiveSessionsChangedListener(this, listener);
            onActiveSessionsChanged(manager.getActiveSessions(listener));
        } catch (SecurityException e) {
            // notification access not granted
        }
    }

    /** The value is kept as last read; start reads it anew. */
    @Override
    protected void stop() {
        manager.removeOnActiveSessionsChangedListener(this);
        if (controller != null) {
            controller.unregisterCallback(callback);
            controller = null;
        }
    }

    /** Follows the first session of the list, which Android orders by priority. */
    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        if (controller != null) {
            // The old controller is let go first, so the callback is registered on one controller
            // at most.
            controller.unregisterCallback(callback);
        }
        // An empty list clears the controller, and the value falls back to STATE_NONE.
        controller = controllers.isEmpty() ? null : controllers.get(0);
        PlaybackState state = null;
        if (controller != null) {
            controller.registerCallback(callback);
            state = controller.getPlaybackState();
        }
        // Reads the new controller's state at once instead of waiting for a change callback.
        callback.onPlaybackStateChanged(state);
    }
}

/*
 * Robolectric tests that drive WatchStateManager through the shared data models held by the
 * ServiceRegistry singleton. Battery changes arrive as sticky broadcasts, media changes through a
 * shadowed MediaController, notifications through the listener service, and health through
 * ModelHealth directly. Helpers make one change each, and battery() and play() run the main looper
 * afterwards. The registry is cleared after every test so that models do not carry over.
 */
package watchface.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static watchface.analogue.state.WatchStateManager.WatchState.*;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.BatteryManager;
import android.os.Looper;

import com.samsung.android.watch.watchface.data.ModelHealth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import watchface.analogue.state.WatchStateManager;
import watchface.analogue.state.WatchStateManager.WatchState;
import watchface.mode.DisplayMode;

@RunWith(RobolectricTestRunner.class)
public class ContextualStateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceRegistry registry = ServiceRegistry.getInstance();
    private final List<WatchState> states = new ArrayList<>();
    private NotificationModel.Listener notifications;
    private MediaController controller;
    private WatchStateManager manager;

    @Before
    public void setUp() {
        notifications = Robolectric.setupService(NotificationModel.Listener.class);
        notifications.onListenerConnected();
        controller = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        // The shadowed session manager lists this controller, and play() fires its playback
        // callbacks.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        manager = new WatchStateManager(app, DisplayMode.NORMAL);
    }

    @After
    public void tearDown() {
        registry.clear();
    }

    @Test
    public void eachModelChangeRecomputesStateOnMainLooperByPriority() {
        battery(true);
        play(PlaybackState.STATE_PLAYING);
        health("walking");
        // The manager starts before its listener is added, so only later changes are recorded, not
        // the starting state.
        manager.start(false);
        manager.addListener(states::add);

        unread(true);
        // The state is not recomputed yet, which shows that the recompute is posted to the main
        // looper.
        assertTrue(states.isEmpty());
        idle();
        unread(false);
        idle();
        health("inactive");
        idle();
        play(PlaybackState.STATE_PAUSED);
        health("none");
        idle();
        battery(false);
        // Trace: unread → UNREAD_NOTI; unread cleared → WALKING; health inactive → PLAYING_MUSIC;
        // paused (play idles) → INACTIVE; health none → LOW_BATTERY; battery cleared → NORMAL. So
        // the priority runs unread > walking > music > inactive > low battery.
        assertEquals(List.of(UNREAD_NOTI, WALKING, PLAYING_MUSIC, INACTIVE, LOW_BATTERY, NORMAL), states);
        manager.stop();
    }

    @Test
    public void modelsTellListenersOnlyOnRealChange() {
        List<Object> heard = new ArrayList<>();
        DataListener listener = (event, value) -> heard.add(
                event.matches(StatusKey.HEALTH_ONGOING_VALUE) ? value.getString()
                        : event.matches(StatusKey.MEDIACONTROLLER_STATUS) ? value.getInt() : value.getBoolean());
        for (ModelType type : ModelType.values()) {
            Model model = registry.getModel(type);
            Binder.bind(model, DisplayMode.NORMAL);
            // Each model is paired with a StatusKey by matching ordinals, so the two enums must
            // stay in the same order.
            model.addListener(StatusKey.values()[type.ordinal()], listener);
        }
        // Every change is made twice, but each listener should hear it only once.
        for (int i = 0; i < 2; i++) {
            battery(true);
            play(PlaybackState.STATE_PLAYING);
            unread(true);
            health("running");
        }
        // 3 is PlaybackState.STATE_PLAYING, read as an int from the media status.
        assertEquals(List.of(true, 3, true, "running"), heard);
    }

    @Test
    public void interactiveReadsNormalAndStopUnbindsAndRemovesListeners() {
        WatchStateManager other = new WatchStateManager(app, DisplayMode.NORMAL);
        manager.start(true);
        other.start(false);
        unread(true);
        // Started with true, the manager stays NORMAL even with an unread notification.
        assertEquals(NORMAL, manager.getState());
        assertEquals(UNREAD_NOTI, other.getState());

        // the models keep reading for the manager still bound
        manager.stop();
        battery(true);
        assertFalse(manager.lowBattery);
        assertTrue(other.lowBattery);

        // The model is fetched before the last manager stops, so it can be checked once unbound.
        BatteryModel battery = (BatteryModel) registry.getModel(ModelType.BATTERY);
        other.stop();
        battery(false);
        play(PlaybackState.STATE_PLAYING);
        unread(false);
        health("running");
        idle();
        // After stopping, the manager keeps the values it last read.
        assertTrue(other.lowBattery && other.unreadNotification);
        assertFalse(other.musicPlaying || other.healthStatus.equals("running"));
        // The unbound battery model no longer reads, so it still holds the earlier low value.
        assertTrue(battery.isLowBattery());

        registry.clear();
        // Clearing the registry discards its models, and the next lookup builds a new one.
        assertNotSame(battery, registry.getModel(ModelType.BATTERY));
    }

    /** Battery and media changes reach the models through the main looper, which runs here. */
    private void battery(boolean low) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_BATTERY_LOW, low));
        idle();
    }

    private void play(int state) {
        shadowOf(controller).executeOnPlaybackStateChanged(
                new PlaybackState.Builder().setState(state, 0, 1f).build());
        idle();
    }

    private void unread(boolean unread) {
        if (unread) {
            shadowOf(notifications).addActiveNotification("mail", 1, new Notification());
        } else {
            notifications.cancelAllNotifications();
        }
        // No looper run follows, so callers idle() when they need the manager's state recomputed.
        notifications.onNotificationPosted(null);
    }

    /**
     * Health is set directly on the model, with no broadcast or looper involved.
     */
    private void health(String status) {
        ((ModelHealth) registry.getModel(ModelType.HEALTH)).setOngoingStatus(status);
    }

    private void idle() {
        // Runs every task queued on the main looper, including the manager's recompute.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

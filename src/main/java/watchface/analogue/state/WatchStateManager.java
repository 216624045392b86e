/*
 * Derives one contextual WatchState from models in the ServiceRegistry: battery-low, media
 * playback, unread notifications and health ongoing status. start binds the models and reads them,
 * and stop unbinds them, so the calls must come in that order. Model changes only update the
 * cached flags and post message 1 to a main-looper handler, which merges bursts into one
 * computeState. Listeners learn of a new state only while not interactive, and getState reports
 * NORMAL whenever interactive is true.
 */
package watchface.analogue.state;

import android.content.Context;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.watch.watchface.data.ModelHealth;

import watchface.mode.DisplayMode;
import watchface.data.BatteryModel;
import watchface.data.Binder;
import watchface.data.DataEvent;
import watchface.data.DataListener;
import watchface.data.MediaModel;
import watchface.data.ModelType;
import watchface.data.NotificationModel;
import watchface.data.ServiceRegistry;
import watchface.data.StatusKey;
import watchface.data.StatusValue;
import watchface.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class WatchStateManager implements DataListener {

    public ModelHealth health;
    /**
     * Slots may hold null during a dispatch; notifyListeners removes them afterwards.
     */
    public List<WatchStateManager.StateListener> listeners = new ArrayList<WatchStateManager.StateListener>();
    public BatteryModel battery;
    public MediaModel mediaModel;
    public NotificationModel notificationModel;
    public WatchStateManager.WatchState state;
    public boolean lowBattery;
    public boolean musicPlaying;
    public boolean unreadNotification;
    public String healthStatus;
    public Handler handler;
    public boolean interactive;
    public DisplayMode displayMode;
    /**
     * True only inside notifyListeners. It makes removeListener null out a slot instead of
     * shifting the list.
     */
    public boolean dispatching;

    public WatchStateManager(Context context, DisplayMode displayMode) {

        dispatching = false;
        interactive = true;
        state = WatchStateManager.WatchState.NORMAL;
        lowBattery = false;
        musicPlaying = false;
        unreadNotification = false;
        healthStatus = "none";
        // Posted computations run on the main thread, whichever thread reported the change.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1){
                    computeState();
                }
            }
        };
        this.displayMode = displayMode;
    }

    @Override
    public void onDataChanged(DataEvent event, StatusValue value) {
        // dirty is set only when a value differs from the cached one, so repeated equal reports
        // post nothing.
        boolean dirty = false;

        if (event.matches(StatusKey.BATTERY_LOW_STATUS)) {

            boolean battery_status = value.getBoolean();

            if (lowBattery != battery_status) {
                lowBattery = battery_status;
                dirty = true;
            }
        } else if (event.matches(StatusKey.MEDIACONTROLLER_STATUS)) {
            int status = value.getInt();

            // STATE_PLAYING is the only value counted as playing; readStatus uses the same test.
            boolean music_status = status == PlaybackState.STATE_PLAYING;

            if (musicPlaying != music_status) {
                musicPlaying = music_status;
                dirty = true;
            }

        } else if (event.matches(StatusKey.NOTIFICATION_UNREAD_NOTIFICATION)) {
            boolean isUnreadNotification = value.getBoolean();

            if (unreadNotification != isUnreadNotification) {
                unreadNotification = isUnreadNotification;
                dirty = true;
            }
        } else if (event.matches(StatusKey.HEALTH_ONGOING_VALUE)) {
            String ongoingValue = value.getString();
            // A null health value is ignored, and the previous status is kept.
            if (ongoingValue != null && !healthStatus.equals(ongoingValue)) {
                healthStatus = ongoingValue;
                dirty = true;
            }
        }

        // Skipping the post while one is pending merges several changes into one computeState.
        if(dirty && !handler.hasMessages(1)){
            handler.sendEmptyMessage(1);
        }
    }

    public void addListener(WatchStateManager.StateListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * The interactive value given here decides whether later state changes reach listeners.
     * readStatus needs all four models fetched first.
     */
    public void start(boolean interactive) {
        this.interactive = interactive;

        battery = (BatteryModel) ServiceRegistry.getInstance().getModel(ModelType.BATTERY);
        Binder.bind(battery, displayMode);
        battery.addListener(StatusKey.BATTERY_LOW_STATUS, this);

        mediaModel = (MediaModel) ServiceRegistry.getInstance().getModel(ModelType.MEDIACONTROLLER);
        Binder.bind(mediaModel, displayMode);
        mediaModel.addListener(StatusKey.MEDIACONTROLLER_STATUS, this);

        notificationModel = (NotificationModel) ServiceRegistry.getInstance().getModel(ModelType.NOTIFICATION);
        Binder.bind(notificationModel, displayMode);
        notificationModel.addListener(StatusKey.NOTIFICATION_UNREAD_NOTIFICATION, this);

        health = (ModelHealth) ServiceRegistry.getInstance().getModel(ModelType.HEALTH);
        Binder.bind(health, displayMode);
        health.addListener(StatusKey.HEALTH_ONGOING_VALUE, this);

        readStatus();

    }

    public void removeListener(WatchStateManager.StateListener listener) {
        if (listeners.contains(listener) == false) {

        } else if (dispatching) {
            // removal while dispatching is deferred until the loop ends
            int idx = listeners.indexOf(listener);
            // Nulling the slot keeps the indexes of the running loop valid.
            listeners.set(idx, null);
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * Needs a preceding start, since it uses the model references and then clears them.
     */
    public void stop() {
        handler.removeMessages(1);

        Binder.unbind(battery, displayMode);
        battery.removeListener(StatusKey.BATTERY_LOW_STATUS, this);
        battery = null;

        Binder.unbind(mediaModel, displayMode);
        mediaModel.removeListener(StatusKey.MEDIACONTROLLER_STATUS, this);
        mediaModel = null;

        Binder.unbind(notificationModel, displayMode);
        notificationModel.removeListener(StatusKey.NOTIFICATION_UNREAD_NOTIFICATION, this);
        notificationModel = null;


        Binder.unbind(health, displayMode);
        health.removeListener(StatusKey.HEALTH_ONGOING_VALUE, this);
        health = null;
    }

    /**
     * Reads the models directly, without marking changes or posting; callers compute the state
     * afterwards.
     */
    public final void readStatus() {
        lowBattery = battery.isLowBattery();
        musicPlaying = mediaModel.getPlaybackState() == PlaybackState.STATE_PLAYING;
        unreadNotification = notificationModel.hasUnreadNotification();
        healthStatus = health.getOngoingStatus();
    }

    public WatchStateManager.WatchState getState() {
        // A pending post is consumed and computed now, so the returned state reflects the reports
        // already received.
        if(handler.hasMessages(1)){
            handler.removeMessages(1);
            computeState();
        }
        return interactive ? WatchStateManager.WatchState.NORMAL : state;
    }

    public final void notifyListeners() {
        dispatching = true;
        // size is taken once, so listeners added during the loop are first called on the next
        // dispatch. Each listener receives getState rather than newState directly.
        int size = listeners.size();

        for (int i = 0; i < size; i++) {
            WatchStateManager.StateListener l = listeners.get(i);

            if (l != null) {

                l.onStateChanged(getState());

            }
        }

        dispatching = false;

        while (listeners.remove(null)) {
        }

    }

    public void setInteractive(boolean interactive) {

        this.interactive = interactive;
        // Switching to non-interactive rereads the models and posts a computation. Listeners hear
        // about it only if the result differs from the stored state, which kept updating silently
        // while interactive.
        if (!interactive){

            readStatus();

            handler.sendEmptyMessage(1);
        }

    }

    public final void computeState() {
        // Later checks override earlier ones, giving the order UNREAD_NOTI, then WALKING or
        // RUNNING, then PLAYING_MUSIC, INACTIVE, LOW_BATTERY and NORMAL. For example, low battery
        // with music playing yields PLAYING_MUSIC, and walking with music yields WALKING.
        WatchStateManager.WatchState newState = WatchState.NORMAL;

        if (lowBattery) {
            newState = WatchStateManager.WatchState.LOW_BATTERY;
        }

        if (healthStatus.equals("inactive")) {
            newState = WatchStateManager.WatchState.INACTIVE;
        }


        if (musicPlaying) {
            newState = WatchStateManager.WatchState.PLAYING_MUSIC;
        }

        if (healthStatus.equals("walking")) {
            newState = WatchStateManager.WatchState.WALKING;
        } else if (healthStatus.equals("running")) {
            newState = WatchStateManager.WatchState.RUNNING;
        }

        //priority
        if (unreadNotification) {
            newState = WatchStateManager.WatchState.UNREAD_NOTI;
        }

        Logger.debug("ContextualState", "new state:" + newState + " old state:" + state);

        if (state != newState) {
            state = newState;
            if(!interactive){
                notifyListeners();
            }
        }

    }

    public void refresh() {

        // Rereads and computes at once, dropping any pending post.
        handler.removeMessages(1);

        readStatus();
        computeState();

    }

    public enum WatchState {

        UNREAD_NOTI,
        LOW_BATTERY,
        WALKING,
        RUNNING,
        PLAYING_MUSIC,
        INACTIVE,
        NORMAL;
    }

    public interface StateListener {

        void onStateChanged(WatchStateManager.WatchState state);
    }

}

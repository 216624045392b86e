package watchface.time;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.TimeZone;

/**
 * The live time. Its getters read the clock; while resumed it also reads it at the start of every
 * second (the session may set it too), and each unit's listeners are told when that unit's value
 * changes.
 */
public class TimeSource {

    private final EnumMap<TimeUnit, ArrayList<TimeListener>> listeners = new EnumMap<>(TimeUnit.class);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setTime(System.currentTimeMillis());
            scheduleTick();
        }
    };
    /**
     * HOUR below gives 0 to 11, matching the 12-hour dial.
     */
    private final Calendar calendar = Calendar.getInstance();
    private boolean running = false;
    private int hour, minute, second, millisecond;
    /** The time last given to the listeners. */
    private long told = Long.MIN_VALUE;

    public void addListener(TimeUnit unit, TimeListener listener) {
        ArrayList<TimeListener> list = listeners.get(unit);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(unit, list);
        }
        // A listener added twice to one unit is still told only once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(TimeUnit unit, TimeListener listener) {
        ArrayList<TimeListener> list = listeners.get(unit);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The hour on a 12-hour dial, 0 to 11, with the fraction of the hour gone. */
    public float getHour() {
        read(System.currentTimeMillis());
        return hour + getMinute() / 60f;
    }

    public float getMinute() {
        read(System.currentTimeMillis());
        return minute + second / 60f;
    }

    public float getSecond() {
        read(System.currentTimeMillis());
        return second + millisecond / 1000f;
    }

    public int getMillisecond() {
        read(System.currentTimeMillis());
        return millisecond;
    }

    private void read(long now) {
        calendar.setTimeInMillis(now);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        millisecond = calendar.get(Calendar.MILLISECOND);
    }

    public void setTime(long now) {
        // Changes are counted in whole seconds and minutes from the epoch: the getters read the
        // clock into the fields too, so the fields cannot tell what the listeners last heard.
        boolean secondChanged = now / 1000 != told / 1000;
        // From told 59999 to now 60000: second 59 to 60 and minute 0 to 1, so all four units fire.
        boolean minuteChanged = now / 60000 != told / 60000;
        told = now;
        read(now);
        // This unit fires on every call, even when the whole second has not changed.
        dispatch(TimeUnit.SECOND_MILLISECOND, second + millisecond / 1000f);
        if (secondChanged) {
            dispatch(TimeUnit.SECOND, second);
            dispatch(TimeUnit.MINUTE_SECOND, minute + second / 60f);
        }
        if (minuteChanged) {
            dispatch(TimeUnit.HOUR_0_11_MINUTE, hour + minute / 60f);
        }
    }

    private void dispatch(TimeUnit unit, float value) {
        ArrayList<TimeListener> list = listeners.get(unit);
        if (list == null) {
            return;
        }
        TimeChange change = new TimeChange(unit);
        TimeValue timeValue = new TimeValue(value);
        // Iterates a copy so a listener can add or remove listeners while being told.
        for (TimeListener listener : new ArrayList<>(list)) {
            listener.onTimeChanged(change, timeValue);
        }
    }

    /** Reads the clock and zone again and tells every listener, once, that the time jumped. */
    public void reset() {
        calendar.setTimeZone(TimeZone.getDefault());
        read(System.currentTimeMillis());
        // A set, so a listener following several units hears onTimeReset only once, in unit order.
        LinkedHashSet<TimeListener> all = new LinkedHashSet<>();
        for (ArrayList<TimeListener> list : listeners.values()) {
            all.addAll(list);
        }
        for (TimeListener listener : all) {
            listener.onTimeReset();
        }
    }

    public void resume() {
        if (!running) {
            running = true;
            // The clock is read and listeners reset before the first tick is queued.
            reset();
            scheduleTick();
        }
    }

    public void pause() {
        running = false;
        // A tick already running checks running in scheduleTick and does not post again.
        handler.removeCallbacks(tick);
    }

    private void scheduleTick() {
        if (running) {
            // Lands on the next whole second: at ...250 ms the delay is 750; exactly on a second
            // it is 1000.
            handler.postDelayed(tick, 1000 - System.currentTimeMillis() % 1000);
        }
    }
}

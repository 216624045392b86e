/*
 * Produces an unwrapped angle of 360 degrees per minute of elapsed real time, ticking every 50 ms
 * through Handler message 1. start sets the origin and fires the first tick; each tick schedules
 * the next one until stop clears running.
 */
package watchface.analogue.anim;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class TickTimer {

    public TickListener listener = null;
    public int frameRate = 20;
    public long frameDelay = TimeUnit.SECONDS.toMillis(1) / frameRate;
    public boolean running = false;
    public long startTime = 0;
    public long currentTime = 0;
    public TickHandler handler = new TickHandler(this);

    public boolean isRunning() {
        return running;
    }

    public final void dispatchAngle() {
        // one full turn per minute
        float value = ((currentTime - startTime) / 60000f) * 360;

        if (listener != null) {
            listener.onAngleChanged(value);
        }

        scheduleNext();

    }

    public final void scheduleNext() {

        if (!running) return;

        long now = SystemClock.elapsedRealtime();
        // align the next tick to the frame interval
        long delay = frameDelay - (now % frameDelay);

        handler.sendEmptyMessageDelayed(1, delay);
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is milliseconds already elapsed, so start(15000) makes the first angle 90. A
     * call while running is ignored.
     */
    public void start(long startTime) {

        if (running) return;
        running = true;
        currentTime = SystemClock.elapsedRealtime();
        this.startTime = currentTime - startTime;

        dispatchAngle();
    }

    public void stop() {

        running = false;
        handler.removeMessages(1);
    }

    public interface TickListener {

        public void onAngleChanged(float newValue);
    }

    public class TickHandler extends Handler {

        public TickHandler(TickTimer timer) {

            // The no-argument Handler binds to the looper of the thread that constructs the
            // TickTimer.
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                currentTime = SystemClock.elapsedRealtime();
                dispatchAngle();
            }
        }
    }
}

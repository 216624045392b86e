/*
 * Gives fixed hand values in the same fractional form as the live TimeSource, so previews can read
 * either one; start and stop do nothing.
 */
package watchface.time;

/**
 * The fixed time that previews show: 10:10:30.
 */
public class PreviewTime {
    public static final int HOUR = 10;
    public static final int MINUTE = 10;
    public static final int SECOND = 30;

    public void start() {
    }

    public void stop() {
    }

    public float getHour() {
        // Worked: getMinute is 10 + 30/60 = 10.5, so this returns 10 + 10.5/60 = 10.175.
        return HOUR + getMinute() / 60f;
    }

    public float getMinute() {
        return MINUTE + SECOND / 60f;
    }

    public float getSecond() {
        return SECOND;
    }
}

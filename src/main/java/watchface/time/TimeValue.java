package watchface.time;

/**
 * A unit's new value in its own measure (seconds, minutes or hours); callers turn it into degrees.
 */
public class TimeValue {
    public final float value;

    public TimeValue(float value) {
        this.value = value;
    }

    public float getAngle() {
        return value;
    }

    public int getIntValue() {
        // Truncates toward zero: 12.9 gives 12.
        return (int) value;
    }
}

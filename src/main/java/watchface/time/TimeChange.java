package watchface.time;

/**
 * The unit whose value changed, given to the listeners of that unit.
 */
public class TimeChange {
    public final TimeUnit unit;

    public TimeChange(TimeUnit unit) {
        this.unit = unit;
    }

    public boolean contains(TimeUnit unit) {
        // Units are enum constants, so identity comparison is enough.
        return this.unit == unit;
    }
}

package watchface.time;

public interface TimeListener {
    /**
     * Called once for each changed unit the listener registered for.
     */
    void onTimeChanged(TimeChange timeChange, TimeValue timeValue);

    /** The time jumped (resumed, or the zone changed): read it again from the source. */
    void onTimeReset();
}

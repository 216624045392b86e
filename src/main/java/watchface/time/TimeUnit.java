package watchface.time;

/**
 * The parts of the time a listener can follow; each is told when its value changes.
 */
public enum TimeUnit {
    /** The second with its fraction, on every update. */
    SECOND_MILLISECOND,
    /** The whole second. */
    SECOND,
    /** The minute with the seconds' fraction. */
    MINUTE_SECOND,
    /** The hour on a 12-hour dial (0-11) with the minutes' fraction. */
    HOUR_0_11_MINUTE
}

package display.offload.binding;

/**
 * Provides preset TimeBindings useful for animating clock hands.
 */
public final class ClockBindings {
    /**
     * Returns a preset TimeBinding that returns the hour hand angle (in degrees) for an analog
     * clock.
     */
    public static <N extends Number> TimeBinding<N> hourHand() {
        // Each hour spans 30 degrees, so 3 maps to 90 and 12 maps to 360, which draws the same as
        // 0.
        return hour12().withLinearMapping(30f, 0f);
    }

    /**
     * Returns a preset TimeBinding that returns the minute hand angle (in degrees) for an analog
     * clock.
     */
    public static <N extends Number> TimeBinding<N> minuteHand() {
        // Each minute spans 6 degrees, so 15 maps to 90 and 59 maps to 354.
        return minute().withLinearMapping(6f, 0f);
    }

    /**
     * Returns a preset TimeBinding that returns the hour on a 12-hour format clock.
     */
    public static TimeBinding<Integer> hour12() {
        // Resolves by key only, so the value is never known locally.
        return new TimeBinding<Integer>(TimeField.TIME_HOUR12);
    }

    /**
     * Returns a preset TimeBinding that returns the minute on a clock.
     */
    public static TimeBinding<Integer> minute() {
        return new TimeBinding<Integer>(TimeField.TIME_MIN);
    }
}

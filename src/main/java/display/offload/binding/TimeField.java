package display.offload.binding;

/**
 * Denotes time fields supported in a TimeBinding.
 */
public enum TimeField {
    /** The second. */
    TIME_SEC,
    /** The minute. */
    TIME_MIN,
    /** The first digit of the minute. */
    TIME_MIN_DIGIT1,
    /** The second digit of the minute. */
    TIME_MIN_DIGIT2,
    /** The hour on a 24-hour clock. */
    TIME_HOUR24,
    /** The first digit of the 24-hour clock hour. */
    TIME_HOUR24_DIGIT1,
    /** The second digit of the 24-hour clock hour. */
    TIME_HOUR24_DIGIT2,
    /** The hour on a 12-hour clock. */
    TIME_HOUR12,
    /** The first digit of the 12-hour clock hour. */
    TIME_HOUR12_DIGIT1,
    /** The second digit of the 12-hour clock hour. */
    TIME_HOUR12_DIGIT2,
    /** The AM/PM field of a 12-hour clock. */
    TIME_AMPM,
    /** The time zone UTC offset. */
    TIME_UTC_OFFSET,
    /** The year field. */
    DATE_YEAR,
    /** The month field. */
    DATE_MONTH,
    /** The day of the month field. */
    DATE_DAY_OF_MONTH,
    /** The day of the week field. */
    DATE_DAY_OF_WEEK;

    /**
     * Returns the key identifying this time field to the offload service.
     */
    public String getKey() {
        // Each key names the field to the offload service, so changing one changes what the
        // service reads.
        switch (this) {
            case TIME_SEC:
                return "time.sec";
            case TIME_MIN:
                return "time.min";
            case TIME_MIN_DIGIT1:
                return "time.min.digit1";
            case TIME_MIN_DIGIT2:
                return "time.min.digit2";
            case TIME_HOUR24:
                return "time.hour24";
            case TIME_HOUR24_DIGIT1:
                return "time.hour24.digit1";
            case TIME_HOUR24_DIGIT2:
                return "time.hour24.digit2";
            case TIME_HOUR12:
                return "time.hour12";
            case TIME_HOUR12_DIGIT1:
                return "time.hour12.digit1";
            case TIME_HOUR12_DIGIT2:
                return "time.hour12.digit2";
            case TIME_AMPM:
                // The AM/PM key is grouped under the hour12 prefix, unlike the other non-digit
                // fields.
                return "time.hour12.ampm";
            case TIME_UTC_OFFSET:
                return "time.utcoffset";
            case DATE_YEAR:
                return "time.date.year";
            case DATE_MONTH:
                return "time.date.month";
            case DATE_DAY_OF_MONTH:
                return "time.date.day";
            case DATE_DAY_OF_WEEK:
                return "time.date.dayOfWeek";
        }

        // Reached only if a constant is added to the enum without a case above; callers then get a
        // null key.
        return null;
    }
}

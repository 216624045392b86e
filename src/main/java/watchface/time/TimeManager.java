package watchface.time;

import java.util.EnumMap;

/**
 * Hands out the shared time sources: the live time and the preview time.
 */
public class TimeManager {

    private static TimeManager instance = null;

    private final EnumMap<TimeSourceType, Object> sources = new EnumMap<>(TimeSourceType.class);

    /**
     * Built lazily on first use; synchronized so two threads cannot make two instances.
     */
    public static synchronized TimeManager getInstance() {
        if (instance == null) {
            instance = new TimeManager();
        }
        return instance;
    }

    private TimeManager() {
        // Both sources are made here, so get never returns null for either type.
        sources.put(TimeSourceType.TIME, new TimeSource());
        sources.put(TimeSourceType.PREVIEW_TIME, new PreviewTime());
    }

    /** A TimeSource for TIME, a PreviewTime for PREVIEW_TIME. */
    public Object get(TimeSourceType type) {
        return sources.get(type);
    }
}

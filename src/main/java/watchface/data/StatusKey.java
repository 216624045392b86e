package watchface.data;

/**
 * The value a model reports; each model has one.
 */
public enum StatusKey {
    /**
     * One key for each model type, in the same order as ModelType.
     */
    BATTERY_LOW_STATUS,
    MEDIACONTROLLER_STATUS,
    NOTIFICATION_UNREAD_NOTIFICATION,
    HEALTH_ONGOING_VALUE
}

package watchface.data;

/**
 * The models the registry hands out.
 */
public enum ModelType {
    /**
     * Each type maps to one model class in ServiceRegistry.create.
     */
    BATTERY,
    MEDIACONTROLLER,
    NOTIFICATION,
    HEALTH
}

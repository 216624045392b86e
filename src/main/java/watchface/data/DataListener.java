package watchface.data;

/**
 * Told, on the thread the model runs on, when a model's value really changes.
 */
public interface DataListener {

    /**
     * Not called when an update brings a value equal to the current one.
     */
    void onDataChanged(DataEvent event, StatusValue value);
}

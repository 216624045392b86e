package watchface.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A source of one status value. It reads the device between start and stop (see Binder) and
 * tells its listeners synchronously, only when the value really changes.
 */
public abstract class Model {

    private final StatusKey key;
    private final List<DataListener> listeners = new ArrayList<>();
    /** The current value, read by the subclass's getter. */
    protected Object value;
    /** Binds counted by Binder. */
    int binds;

    protected Model(StatusKey key, Object initial) {
        this.key = key;
        value = initial;
    }

    /**
     * The key is the model's own; the listener hears its changes.
     */
    public void addListener(StatusKey key, DataListener listener) {
        // A listener is kept once however often it is added; the key is not checked.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StatusKey key, DataListener listener) {
        listeners.remove(listener);
    }

    /** Starts reading the device and takes the current value. */
    protected abstract void start();

    /** Stops reading the device. */
    protected abstract void stop();

    protected final void update(Object newValue) {
        // Objects.equals, so equal boxed values, or two nulls, tell no one.
        if (Objects.equals(value, newValue)) {
            return;
        }
        // Set before the listeners run, so a getter called inside a callback returns the new
        // value.
        value = newValue;
        DataEvent event = new DataEvent(key);
        StatusValue status = new StatusValue(newValue);
        // A copy, so a listener may add or remove listeners while it is being told.
        for (DataListener listener : new ArrayList<>(listeners)) {
            listener.onDataChanged(event, status);
        }
    }
}

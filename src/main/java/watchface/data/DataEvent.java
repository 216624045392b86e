package watchface.data;

/**
 * Names the value that changed.
 */
public class DataEvent {

    private final StatusKey key;

    public DataEvent(StatusKey key) {
        this.key = key;
    }

    public boolean matches(StatusKey key) {
        // Keys are enum constants, so comparing by identity is enough.
        return this.key == key;
    }
}

package watchface.data;

/**
 * A model's new value: a Boolean, an Integer or a String, by its key.
 */
public class StatusValue {

    private final Object value;

    public StatusValue(Object value) {
        this.value = value;
    }

    public boolean getBoolean() {
        // The getter must match the key's type: another throws ClassCastException, and a null
        // throws NullPointerException on unboxing.
        return (Boolean) value;
    }

    public int getInt() {
        return (Integer) value;
    }

    public String getString() {
        return (String) value;
    }
}

/*
 * Holds one string value, returned unchanged by getValue.
 */
package d.c.a.a.a.result;

public class ValueHolder {
    public String value = null;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}

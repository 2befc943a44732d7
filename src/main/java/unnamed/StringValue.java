/*
 * Holds a single final String, read back with getValue.
 */
package unnamed;

public class StringValue {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

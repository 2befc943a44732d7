/*
 * Mutable holder for one public String, null until assigned.
 */
package unnamed;

public class ValueHolder {
    public String value;
}

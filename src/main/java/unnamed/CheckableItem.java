package unnamed;

/**
 * Describes an independently checkable, enable-able item.
 */
public interface CheckableItem {

    /**
     * Checks whether the item is enabled.
     *
     * @return <code>true</code> if enabled, else <code>false</code>.
     */
    boolean isEnabled();

    /**
     * Checks whether the item is currently checked.
     *
     * @return <code>true</code> if item is checked, else <code>false</code>.
     */
    boolean isChecked();

    /**
     * Sets whether the item is to be checked.
     *
     * @param check <code>true</code> if to check item, else <code>false</code>.
     */
    void setChecked(boolean check);
}

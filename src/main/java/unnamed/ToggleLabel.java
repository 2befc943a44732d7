package unnamed;

/**
 * Mutable holder pairing an enabled flag with a text label, defaulting to false and an empty
 * string.
 */
public class ToggleLabel {
    public boolean enabled = false;
    public String label = "";
    public ToggleLabel() {
    }
}

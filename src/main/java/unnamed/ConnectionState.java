/*
 * Fixed set of three named connection states, compared by instance and printed by their label.
 */
package unnamed;

public final class ConnectionState {
    public static final ConnectionState ENABLED = new ConnectionState("ENABLED");
    public static final ConnectionState DISABLED = new ConnectionState("DISABLED");
    public static final ConnectionState DESTROYED = new ConnectionState("DESTROYED");

    /**
     * toString returns this label, so log output shows ENABLED, DISABLED or DESTROYED.
     */
    public final String label;

    public ConnectionState(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}

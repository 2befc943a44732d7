package unnamed;

/**
 * A statement a SharedStatement hands out: compiled once, its bindings cleared between uses.
 */
public interface DbStatement extends SqlStatement {
    void clearBindings();
}

/*
 * Holds a DataSource in a public field and hands it back through the ComponentProvider interface,
 * null until assigned.
 */
package unnamed;

public final class ComponentHolder implements ComponentProvider {
    public DataSource component;

    @Override
    public DataSource getComponent() {
        return component;
    }
}

/*
 * Turns a DependencyContainer and a Component into a ValueProvider. Each get call forwards both to
 * DependencyContainer.createInstance and returns its result, and create is a static shortcut for
 * the constructor.
 */
package unnamed;

public final class ProviderFactory implements ValueProvider {
    public final DependencyContainer module;

    public final Component dependency;

    public ProviderFactory(DependencyContainer module, Component dependency) {
        this.module = module;
        this.dependency = dependency;
    }

    public static ValueProvider create(DependencyContainer module, Component dependency) {
        return new ProviderFactory(module, dependency);
    }

    @Override public Object get() {
        return DependencyContainer.createInstance(module, dependency);
    }
}

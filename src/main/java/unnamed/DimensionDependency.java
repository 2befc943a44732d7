/*
 * Dependency node holding a resolved horizontal or vertical dimension, chosen by the widget run's
 * kind; resolving stores the value and notifies dependents.
 */
package unnamed;

public class DimensionDependency extends DependencyNode {
    public int index;

    public DimensionDependency(WidgetRun widget) {
        super(widget);
        if ((widget instanceof HorizontalWidgetRun)) {
            type = Type.HORIZONTAL_DIMENSION;
        } else {
            type = Type.VERTICAL_DIMENSION;
        }
    }

    @Override
    public void resolve(int targetValue) {
        // Only the first resolve takes effect; later values are ignored.
        if (resolved) {
            return;
        }
        resolved = true;
        value = targetValue;
        for (Dependency node : dependencies) {
            node.update(node);
        }
    }
}

/*
 * Gives static shortcuts that build a fresh accessor and return its resolved class or instance.
 */
package unnamed;

public class ReflectiveAccessor extends ReflectiveAccessorBase {

    public static Class<?> getTargetClass() {
        return new ReflectiveAccessor().resolveClass();
    }

    public static Object getTargetObject() {
        return new ReflectiveAccessor().resolveInstance();
    }
}

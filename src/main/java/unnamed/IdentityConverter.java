/*
 * Converter that returns every object unchanged, whatever target Type is given, and leaves the
 * serializability check to TypeChecks.isSerializable.
 */
package unnamed;

import java.lang.reflect.Type;

public final class IdentityConverter implements ObjectConverter2, TypeConverter {
    @Override
    public final Object passThrough(Object o) {
        return o;
    }

    @Override
    public final Object passThrough(Object o, Type type) {
        return o;
    }

    @Override
    public final boolean isSerializable(Class<?> cls) {
        return TypeChecks.isSerializable(cls);
    }
}

package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

/**
 * Type helpers for the JSON adapters of this package: the element type of an array type, and the
 * raw class of a type (as Moshi resolves it).
 */
public final class Types {

    private Types() {
    }

    /** The element type of an array type, or null when the type is no array. */
    public static Type arrayComponentType(Type type) {
        if (type instanceof GenericArrayType) {
            return ((GenericArrayType) type).getGenericComponentType();
        } else if (type instanceof Class) {
            return ((Class<?>) type).getComponentType();
        } else {
            return null;
        }
    }

    /** The class behind a type: the class itself, a parameterized type's raw class, an array's class. */
    public static Class<?> getRawType(Type type) {
        return com.squareup.moshi.Types.getRawType(type);
    }
}

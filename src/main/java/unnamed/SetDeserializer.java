/*
 * Converts a value into a HashSet for any Set-typed target, so duplicates collapse. The element
 * type is the first type argument of a ParameterizedType, or Object otherwise, and each element
 * goes through ConverterRegistry.convert. Input whose class is not exactly a yields null.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.a;

public final class SetDeserializer implements ObjectConverter2 {
    @Override
    public final boolean supports(Class<?> clazz) {
        return Set.class.isAssignableFrom(clazz);
    }

    @Override
    public final Object deserializeSet(Object obj, Type type) {
        if (!obj.getClass().equals(a.class)) return null;
        a jsonArray = (a) obj;
        Collection collection = new HashSet();
        Type params = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        for (int i = 0; i < jsonArray.a(); i++) {
            collection.add(ConverterRegistry.convert(jsonArray.a(i), params));
        }
        return collection;
    }
}

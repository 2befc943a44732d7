package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;

/**
 * Converts parsed JSON or plain values into a requested Java type through an ordered chain of
 * converters. parse trims the text and chooses array, object or raw string form by its first and
 * last characters; convert then asks each converter in turn.
 */
public final class ConverterRegistry {

    /**
     * Order matters: convert takes the first non-null result, so earlier converters win when
     * several accept a type.
     */
    public static List<ObjectConverter2> converters;

    static {
        converters = new ArrayList<>();
        converters.add(new IdentityConverter());
        converters.add(new DateConverter());
        converters.add(new EnumConverter());
        converters.add(new ArrayConverter());
        converters.add(new SetDeserializer());
        converters.add(new CollectionConverter());
        converters.add(new MapConverter());
        converters.add(new BeanConverter());
    }

    /**
     * Returns the first non-null result of a converter that accepts the target type, or null.
     */
    public static final <T> T convert(Object obj, Type typeOf) {
        T object = null;
        for (ObjectConverter2 converter : converters) {
            // Converters are matched on the raw class, so generic arguments only reach the
            // converter through typeOf.
            if (converter.canConvert(TypeUtils.getRawClass(typeOf))) {
                object = (T) converter.convert(obj, typeOf);
                if (object != null) {
                    return object;
                }
            }
        }
        // Reached only when no accepting converter produced a value.
        return object;
    }

    /**
     * Parses a JSON array, a JSON object or a plain value and converts it to the given type.
     */
    public static final Object parse(String json, Type typeOf) {
        // Null or empty text yields null before any parsing.
        if (json == null || json.length() == 0) return null;
        Object object = null;
        // Trimming first lets surrounding whitespace not hide the brackets; text like "[1" matches
        // neither form and is converted as a plain string.
        json = json.trim();
        if (json.startsWith("[") && json.endsWith("]")) {
            a array = new a(json);
            object = convert(array, typeOf);
        } else if (json.startsWith("{") && json.endsWith("}")) {
            org.json.alipay.b jsonObject = new org.json.alipay.b(json);
            object = convert(jsonObject, typeOf);
        } else {
            object = convert(json, typeOf);
        }
        return object;
    }

}

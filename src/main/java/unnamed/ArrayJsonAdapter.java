/*
 * Reads and writes Java arrays of any component type, primitives included, as JSON arrays. Each
 * element goes through the adapter Moshi resolves for the component type. The factory builds one
 * adapter per array type. fromJson buffers elements in a list because the array length is known
 * only after the closing bracket.
 */
package unnamed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Converts arrays to JSON arrays containing their converted contents.
 */
public final class ArrayJsonAdapter extends JsonAdapter<Object> {
    public static final JsonAdapter.Factory FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
            Type elementType = Types.arrayComponentType(type);
            // Returning null lets Moshi try other factories, both when no component type is found
            // and when the type carries qualifier annotations.
            if (elementType == null || !annotations.isEmpty()) return null;
            Class<?> elementClass = Types.getRawType(elementType);
            JsonAdapter<Object> elementAdapter = moshi.adapter(elementType);
            // nullSafe makes a JSON null read as a null array and a null array write as JSON null,
            // so fromJson and toJson never receive null themselves.
            return new ArrayJsonAdapter(elementClass, elementAdapter).nullSafe();
        }
    };

    public final Class<?> componentType;
    public final JsonAdapter<Object> componentAdapter;

    public ArrayJsonAdapter(Class<?> componentType, JsonAdapter<Object> componentAdapter) {
        this.componentType = componentType;
        this.componentAdapter = componentAdapter;
    }

    @Override public Object fromJson(JsonReader reader) throws IOException {
        List<Object> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(componentAdapter.fromJson(reader));
        }
        reader.endArray();
        // For a primitive component such as int.class, "[1,2]" yields a new int[2] and Array.set
        // unboxes each Integer; a null element there makes Array.set throw
        // IllegalArgumentException.
        Object array = Array.newInstance(componentType, list.size());
        for (int i = 0; i < list.size(); i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override public void toJson(JsonWriter writer, Object value) throws IOException {
        writer.beginArray();
        for (int i = 0, size = Array.getLength(value); i < size; i++) {
            componentAdapter.toJson(writer, Array.get(value, i));
        }
        writer.endArray();
    }

    @Override public String toString() {
        return componentAdapter + ".array()";
    }
}

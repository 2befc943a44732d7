/*
 * Static helpers that build typed arrays from a sample array's runtime type, plus presized map and
 * set factories that delegate to MapUtils and SetUtils.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public final class CollectionUtils2 {

    public static final Logger logger = Logger.getLogger(CollectionUtils2.class.getName());

    @SuppressWarnings("unchecked")
    public static <T> T[] newArray(T[] sample, int length) {
        // Only the sample's component type is used, never its contents. A String[] sample with
        // length 3 yields a new String[3] filled with nulls.
        return (T[]) Array.newInstance(sample.getClass().getComponentType(), length);
    }

    public static <T> T[] copyOfRange(Object[] source, int from, int to, T[] sample) {
        // The result takes the sample's runtime array class. Arrays.copyOfRange throws
        // ArrayStoreException if a source element does not fit that type.
        return Arrays.copyOfRange(source, from, to, (Class<? extends T[]>) sample.getClass());
    }

    public static <K, V> Map<K, V> newHashMap(int expectedKeys) {
        return MapUtils.newHashMapWithExpectedSize(expectedKeys);
    }

    public static <E> Set<E> newHashSet(int expectedElements) {
        return SetUtils.newHashSetWithExpectedSize(expectedElements);
    }

}

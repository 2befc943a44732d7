/*
 * Declares operations on values passed as plain Object: merging, unwrapping, extracting, comparing
 * and validating them, plus reading maps, metadata and map-entry builders.
 */
package unnamed;

import java.util.Map;

public interface ValueCodec {
	Object merge(Object uType, Object xValue);

	Object unwrap(Object xValue);

	MapEntryHelper.MapEntryMetadata<?, ?> getBuilder(Object uType);

	Map<?, ?> getMap(Object xValue);

	Object extract(Object xValue);

	int compareElements(int number, Object uType, Object xValue);

	boolean isValid(Object xValue);

	Map<?, ?> getMetadata(Object xParamValue);
}

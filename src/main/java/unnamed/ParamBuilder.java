/*
 * Chainable contract for adding keyed values, where each add returns a ParamBuilder and may throw
 * IOException; the String-keyed overloads are deprecated.
 */
package unnamed;

import java.io.IOException;

public interface ParamBuilder {
    ParamBuilder add(FieldDescriptor key, Object value) throws IOException;

@Deprecated
    ParamBuilder add(String key, Object value) throws IOException;

    ParamBuilder add(FieldDescriptor key, double value) throws IOException;

    ParamBuilder add(FieldDescriptor key, float value) throws IOException;

    @Deprecated
    ParamBuilder add(String key, long value) throws IOException;
}

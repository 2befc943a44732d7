/*
 * Builds a path string from three parallel arrays (scope codes, names and indices) starting with
 * '$'. Scopes 1 and 2 add an index and scopes 3 to 5 add a dot plus the name. For example, stack
 * {1,3} with index 2 at position 0 and name "id" at position 1 gives "$[2].id".
 */
package unnamed;

public final class JsonPathBuilder {
    public static String buildPath(int stackSize, int[] stack, String[] pathNames, int[] pathIndices) {
        StringBuilder sb = new StringBuilder();
        sb.append('$');
        for (int i = 0; i < stackSize; i++) {
            int scope = stack[i];
            if (scope == 1 || scope == 2) {
                sb.append('[');
                sb.append(pathIndices[i]);
                sb.append(']');
            } else if (scope == 3 || scope == 4 || scope == 5) {
                sb.append('.');
                // A null name still leaves the dot, so the path ends in "$." or similar.
                if (pathNames[i] != null) {
                    sb.append(pathNames[i]);
                }
            }
        }
        return sb.toString();
    }
}

/*
 * Static helpers for building Java source: copying collections into unmodifiable wrappers,
 * precondition checks that format their message with String.format only on failure, and escaping
 * text into double-quoted string literals. DEFAULT_MODIFIER is looked up by name once at class
 * load and stays null when the runtime's Modifier enum has no DEFAULT constant;
 * containsDefaultModifier and checkOneModifier consult it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.Modifier;

public final class PoetUtil {

    static {
        Modifier defaultModifier = null;
        try {
            // valueOf throws IllegalArgumentException for an unknown name, which leaves the field
            // null.
            defaultModifier = Modifier.valueOf("DEFAULT");
        } catch (IllegalArgumentException ignored) {
            // no DEFAULT modifier on this runtime
        }
        DEFAULT_MODIFIER = defaultModifier;
    }


    public static final Modifier DEFAULT_MODIFIER;

    public static boolean containsDefaultModifier(Collection<Modifier> modifiers) {
        return DEFAULT_MODIFIER != null && modifiers.contains(DEFAULT_MODIFIER);
    }

    public static <T> List<T> immutableList(Collection<T> list) {
        // Copying first means later changes to the argument do not show through the returned view.
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    public static <K, V> Map<K, V> immutableMap(Map<K, V> map) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    public static <K, V> Map<K, List<V>> copyOfMapOfLists(final Map<K, List<V>> map) {
        final LinkedHashMap<K, List<V>> result = new LinkedHashMap<>();
        for (final Map.Entry<K, List<V>> entry : map.entrySet()) {
            // Example: {a=[1], b=[]} becomes {a=[1]}, and each kept list is copied into its own
            // unmodifiable list.
            if (entry.getValue().isEmpty()) {
                // empty lists are dropped
                continue;
            }
            result.put(entry.getKey(), immutableList(entry.getValue()));
        }
        return Collections.unmodifiableMap(result);
    }

    public static <T> Set<T> immutableSet(Collection<T> set) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(set));
    }

    /**
     * Returns a {@code String} composed of {@code separator} placed between each element of parts.
     */
    public static String join(final String separator, final List<String> parts) {
        // Example: separator ", " over [x, y, z] gives "x, y, z"; a single part comes back with no
        // separator.
        if (parts.isEmpty()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(parts.get(0));
        for (int ii = 1; ii < parts.size(); ii++) {
            sb.append(separator);
            sb.append(parts.get(ii));
        }
        return sb.toString();
    }

    public static <T> Set<T> union(final Set<T> set1, final Set<T> set2) {
        // The result is mutable and ordered with set1's elements first; an element in both sets
        // appears once, at its set1 position.
        final Set<T> set = new LinkedHashSet<>();
        set.addAll(set1);
        set.addAll(set2);
        return set;
    }

    public static void checkArgument(final boolean test, final String message, final Object... args)
            throws IllegalArgumentException {
        if (!test) {
            throw new IllegalArgumentException(String.format(message, args));
        }
    }

    public static void checkOneModifier(final Set<Modifier> actual, final Modifier... expected) {
        // Passes only when exactly one expected modifier is present: actual {PUBLIC, STATIC} with
        // expected PUBLIC, PRIVATE counts 1 and passes, while {PUBLIC, PRIVATE} counts 2 and
        // throws. A null expected entry is skipped when DEFAULT_MODIFIER is null.
        int count = 0;
        for (final Modifier modifier : expected) {
            if ((modifier != null || DEFAULT_MODIFIER != null) && actual.contains(modifier)) {
                count++;
            }
        }
        checkArgument(count == 1, "modifiers %s must contain one of %s", actual, Arrays.toString(expected));
    }

    public static <T> T checkNotNull(final T reference, final String message, final Object... args)
            throws NullPointerException {
        if (reference == null) {
            throw new NullPointerException(String.format(message, args));
        }
        return reference;
    }

    public static void checkState(final boolean test, final String message, final Object... args)
            throws IllegalStateException {
        if (!test) {
            throw new IllegalStateException(String.format(message, args));
        }
    }

    public static String stringLiteral(final String s, final String indent) {
        final StringBuilder result = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                // A single quote needs no escape inside a double-quoted literal, unlike the
                // backslash form escapeChar produces.
                case '\'':
                    // We can safely output a ' within our string literal
                    result.append("'");
                    break;
                case '"':
                    result.append("\\\"");
                    break;
                default:
                    result.append(escapeChar(c));
                    // A newline that is not the last character closes the literal and continues on
                    // a new line: "a\nb" with an indent of two spaces becomes "a\n" followed by a
                    // line of four spaces and + "b". A trailing newline is escaped without a
                    // split.
                    if (c == '\n' && i + 1 < s.length()) {
                        // That wasn't the end of the string - break the string and add a line break
                        result.append("\"\n");
                        result.append(indent).append(indent).append("+ \"");
                    }
            }
        }
        return result.append('"').toString();
    }

    public static String escapeChar(final char c) {
        switch (c) {
            case '\b':
                return "\\b";
            case '\t':
                return "\\t";
            case '\n':
                return "\\n";
            case '\f':
                return "\\f";
            case '\r':
                return "\\r";
            // stringLiteral handles double quotes before reaching escapeChar, so this case is only
            // hit by direct callers.
            case '"':
                return "\"";
            case '\'':
                return "\\'";
            case '\\':
                return "\\\\";
            default:
                return Character.isISOControl(c)
                        ? String.format("\\u%04x", (int) c) : Character.toString(c);
        }
    }
}

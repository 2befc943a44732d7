/*
 * Turns command type strings into int ids by hashing them, and remembers the string behind each id
 * for log lookups. Raw ids have the sign bit cleared. A timeout id is the same value with the sign
 * bit set, so the two never collide and each converts to the other. Strings with equal hashes
 * share an id, and the later name replaces the earlier one in the map.
 */
package com.samsung.android.samsungpay.gear.moduleinterface;

import android.util.ArrayMap;

public class IFCommandIdGenerator {
    public static final ArrayMap<Integer, String> commandNames;

    /**
     * Unlike idOf, this hash is not masked, so a negative result is treated as a timeout id by
     * getCommandName.
     */
    public static synchronized int generateId(String type, String action) {
        String key = type + "_" + action;
        int hashCode = key.hashCode();
        commandNames.put(hashCode, key);
        return hashCode;
    }

    /**
     * A timeout id is looked up by its raw id and gets "_timeout" appended; an unknown id returns
     * "Not found".
     */
    public static String getCommandName(int id) {
        boolean isTimeoutId = isTimeoutId(id);
        if (isTimeoutId) {
            id = rawIdOf(new TimeoutTypeId(id));
        }
        if (commandNames.containsKey(id)) {
            return commandNames.get(id) + (isTimeoutId ? "_timeout" : "");
        } else {
            return "Not found";
        }
    }

    public static synchronized int idOf(String type) {
        int newId = toRawId(type.hashCode());
        commandNames.put(newId, type);
        return newId;
    }

    public static int rawIdOf(TimeoutTypeId timeoutTypeId) {
        if (isTimeoutId(timeoutTypeId.value)) {
            // The mask equals Integer.MAX_VALUE and clears only the sign bit.
            return timeoutTypeId.value & 2147483647;
        }
        return timeoutTypeId.value;
    }

    public static boolean isTimeoutId(int requestId) {
        return (requestId & Integer.MIN_VALUE) != 0;
    }

    public static int toRawId(int id) {
        return id & Integer.MAX_VALUE;
    }

    public static TimeoutTypeId toTimeoutId(int id) {
        int newId = id | Integer.MIN_VALUE;
        return new TimeoutTypeId(newId);
    }

    static {
        commandNames = new ArrayMap<>();
    }
}

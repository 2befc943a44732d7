/*
 * Keeps a bitmask per string key, with a missing key counting as 0; e.g. stored 0b0101 plus 0b0010
 * returns true, then adding 0b0110 returns false, leaving 0b0111.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class FlagStore {

    public Map<String, Integer> flags = new HashMap();

    // 合并标志位；若其中有已设置的位则返回 false
    public boolean addFlags(String key, int flagBits) {
        Integer existing = this.flags.get(key);
        int current = existing != null ? existing : 0;
        boolean alreadySet = (current & flagBits) != 0;
        this.flags.put(key, flagBits | current);
        return !alreadySet;
    }

}

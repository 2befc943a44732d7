package unnamed;

import java.util.HashMap;
import java.util.Map;

public class FlagStore {

    public Map<String, Integer> flags = new HashMap();

    // 合并标志位；若其中有已设置的位则返回 false
    public boolean addFlags(String str, int i) {
        Integer existing = this.flags.get(str);
        int current = existing != null ? existing : 0;
        boolean alreadySet = (current & i) != 0;
        this.flags.put(str, i | current);
        return !alreadySet;
    }

}

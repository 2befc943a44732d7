/*
 * Abstract MotionKey base that holds an int flags field, starts it at MotionKey.UNSET, and adds no
 * attribute names.
 */
package unnamed;

import java.util.HashSet;

public abstract class AbstractFlagHolder extends MotionKey {
    public int flags;

    public AbstractFlagHolder() {
        this.flags = MotionKey.UNSET;
    }

    @Override
    public void getAttributeNames(HashSet<String> hashSet) {
    }
}

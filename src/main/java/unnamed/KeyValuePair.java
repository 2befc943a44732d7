package unnamed;

import androidx.core.util.Pair;

/**
 * A named argument of a push SDK configuration call (the name and the value), checked by
 * ApiValidationCheckUtil.checkSmpApiValidity.
 */
public class KeyValuePair<F, S> extends Pair<F, S> {
    public KeyValuePair(F name, S value) {
        super(name, value);
    }
}

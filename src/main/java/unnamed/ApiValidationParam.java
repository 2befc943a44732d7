package unnamed;

import androidx.core.util.Pair;

/**
 * A named argument of a push SDK call (the name and the value), checked by
 * ApiValidationCheckUtil.checkSmpApiValidity.
 */
public class ApiValidationParam<F, S> extends Pair<F, S> {
    public ApiValidationParam(F name, S value) {
        super(name, value);
    }
}

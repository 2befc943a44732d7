/*
 * Holds a view together with a string-keyed map of captured values and a list of transitions.
 * Equality is based on the view's identity and the map's contents.
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {

    /**
     * The View with these values
     */
    public View view;

    /**
     * The set of values stored for the view, keyed by String.
     */
    public final Map<String, Object> values = new HashMap<>();

    /**
     * Not used by equals, hashCode or toString, so instances with different targeted transitions
     * can still compare equal.
     */
    public final ArrayList<Transition> mTargetedTransitions = new ArrayList<>();

    public TransitionValues(View view) {
        this.view = view;
    }

    /**
     * Leaves view null until it is assigned through the public field.
     */
    @Deprecated
    public TransitionValues() {
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TransitionValues)) {
            return false;
        }
        TransitionValues that = (TransitionValues) other;
        // Compare view references
        if (view != that.view) {
            // Views are compared by reference, so two distinct View objects never match, however
            // alike.
            return false;
        }
        // Compare all values
        if (!values.equals(that.values)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the view hash with the map hash using a 31 multiplier; equal instances share
        // the same view and equal maps, so their hashes agree.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    /**
     * Human-readable description of this Object, used for debugging).
     */
    @Override
    public String toString() {
        String returnValue = "TransitionValues@" +
                Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        // Each entry goes on its own line after the values header, and the order follows HashMap
        // iteration, which is not fixed.
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}

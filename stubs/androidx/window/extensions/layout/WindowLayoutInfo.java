/*
 * Stand-in for androidx.window.extensions.layout.WindowLayoutInfo of the vendor window extension
 * (no package registry serves it): the display features that cross an activity's window.
 */
package androidx.window.extensions.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WindowLayoutInfo {
    private final List<DisplayFeature> mDisplayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> displayFeatures) {
        mDisplayFeatures = Collections.unmodifiableList(new ArrayList<>(displayFeatures));
    }

    public List<DisplayFeature> getDisplayFeatures() {
        return mDisplayFeatures;
    }

    @Override
    public String toString() {
        return "WindowLayoutInfo{ DisplayFeatures[" + mDisplayFeatures + "] }";
    }
}

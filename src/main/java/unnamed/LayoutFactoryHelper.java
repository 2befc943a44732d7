/*
 * Installs a LayoutInflater.Factory2 so it can create views during inflation.
 */
package unnamed;

import android.view.LayoutInflater;

public final class LayoutFactoryHelper {
    public static void setLayoutFactory(LayoutInflater layoutInflater, LayoutInflater.Factory2 factory2) {
        layoutInflater.setFactory2(factory2);
    }
}

/*
 * Indexed Locale lookup with size(), plus a() returning an Object.
 */
package unnamed;

import java.util.Locale;

public interface LocaleListInterface {
    Locale get(int index);

    Object a();

    int size();
}

/*
 * DataSetObservable subclass that adds nothing to the parent's observer handling.
 */
package unnamed;

import android.database.DataSetObservable;

public class ListDataObservable extends DataSetObservable {
}

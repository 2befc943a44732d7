/*
 * Menu callbacks: implementers must build the menu and handle selection, while preparing and
 * closing do nothing by default.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuHandler {
  void onCreateMenu(Menu menu, MenuInflater menuInflater);

  default void onPrepareMenu(Menu menu) {}

  boolean onMenuItemSelected(MenuItem menuItem);

  default void onMenuClosed(Menu menu) {}
}

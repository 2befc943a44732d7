/*
 * Wraps SupportMenuItem and SupportSubMenu objects in MenuItemWrapper and SubMenuWrapper, keeping
 * one wrapper per source object so repeated calls return the same instance. Both maps are created
 * lazily on the first wrap, so every method that reads them checks for null first. Menus and items
 * that are not support types pass through unwrapped. clearCache, removeGroup and removeItem drop
 * cached wrappers, so a later wrap of the same source builds a new wrapper.
 */
package unnamed;

import androidx.collection.ArrayMap;
import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

public abstract class MenuWrapperCache {
    public final Context context;

    public ArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    public ArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    public MenuWrapperCache(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new ArrayMap<>();
            }
            // The lookup keys on the SupportMenuItem's equals and hashCode, so wrapping the same
            // item twice returns the first wrapper.
            MenuItem wrappedMenuItem = menuItemCache.get(supportMenuItem);
            if (wrappedMenuItem == null) {
                wrappedMenuItem = new MenuItemWrapper(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, wrappedMenuItem);
            }
            return wrappedMenuItem;
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new ArrayMap<>();
            }
            SubMenu wrappedSubMenu = subMenuCache.get(supportSubMenu);
            if (wrappedSubMenu == null) {
                wrappedSubMenu = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, wrappedSubMenu);
            }
            return wrappedSubMenu;
        }
        return subMenu;
    }

    public final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    public final void removeGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        // Removes every cached item in the group. After each removal i goes back to 0 because
        // removeAt shifts later entries down; for example, with keys A(g1), B(g2), C(g1) and
        // groupId g1, A is removed, the scan restarts, B is kept, and then C is removed.
        for (int i = 0; i < menuItemCache.size();) {
            MenuItem menuItem = menuItemCache.keyAt(i);
            if (groupId == menuItem.getGroupId()) {
                menuItemCache.removeAt(i);
                i = 0; // Restart iteration
            } else {
                i++;
            }
        }
    }

    public final void removeItem(int id) {
        if (menuItemCache == null) {
            return;
        }

        // Removes only the first cached item with a matching id; any later entry with the same id
        // stays, and the break stops the scan after the shift.
        for (int i = 0; i < menuItemCache.size(); i++) {
            int curId = menuItemCache.keyAt(i).getItemId();
            if (id == curId) {
                menuItemCache.removeAt(i);
                break;
            }
        }
    }
}

package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One button of the action bar: its menu item id, an icon (a resource or a drawable) and/or a
 * title (a resource or text), and what a click does. Unset resources are 0, unset objects null.
 */
public class ActionItem {
    public final int itemId;
    public int iconRes;
    public Drawable icon;
    public int titleRes;
    public String title;
    public final View.OnClickListener clickListener;

    public ActionItem(int itemId, int iconRes, int titleRes, View.OnClickListener clickListener) {
        this.itemId = itemId;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.clickListener = clickListener;
    }

    public ActionItem(int itemId, Drawable icon, String title, View.OnClickListener clickListener) {
        this.itemId = itemId;
        this.icon = icon;
        this.title = title;
        this.clickListener = clickListener;
    }
}

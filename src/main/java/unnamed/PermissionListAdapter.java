/*
 * Builds each row of a list of permission groups by inflating the row layout once and appending an
 * icon and a label to its root. It then fills them with the group's icon and label, loaded through
 * the package manager.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of the permission popup: one permission group a row, with the group's icon and label.
 * The row layout is the given resource; the icon and label views are added to its root.
 */
public class PermissionListAdapter extends ArrayAdapter<PermissionGroupInfo> {

    public final Activity activity;
    public final int resource;

    public PermissionListAdapter(Activity activity, int resource, ArrayList<PermissionGroupInfo> groups) {
        super(activity, resource, groups);
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled view is reused only when it is a row this adapter built, recognised by its
        // label TextView stored as the tag; anything else is inflated afresh.
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof TextView) {
            row = (LinearLayout) convertView;
        } else {
            // The root of the row resource must be a LinearLayout, or this cast fails.
            row = (LinearLayout) LayoutInflater.from(activity).inflate(resource, parent, false);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(activity);
            TextView label = new TextView(activity);
            row.addView(icon);
            row.addView(label);
            row.setTag(label);
        }
        PermissionGroupInfo group = getItem(position);
        PackageManager pm = activity.getPackageManager();
        // The icon is the second-to-last child because the icon and label are appended after
        // whatever children the layout already has.
        ImageView icon = (ImageView) row.getChildAt(row.getChildCount() - 2);
        TextView label = (TextView) row.getTag();
        if (group != null) {
            icon.setImageDrawable(group.loadIcon(pm));
            label.setText(group.loadLabel(pm));
        }
        return row;
    }
}

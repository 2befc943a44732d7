/*
 * Backs a disabled RecyclerView list of GearInfoItem entries keyed by app type, each holding a
 * version, an update state and start and end times. Callers add or update entries by type and
 * change their state or version, and each change notifies only the affected row. A readiness check
 * tells whether every entry has reached state 1 or 2, and row binding is left to subclasses, which
 * can format status text with bindStatusText.
 */
package com.samsung.android.samsungpay.gear.ui.independent;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.GearInfoItem;
import unnamed.ResourceUtils;
import unnamed.WpLogger;

public abstract class SpayGearInfoAdapter extends BaseListAdapter {
    /**
     * Only the constructor taking a listener sets this; the boolean constructor leaves it null, so
     * bindStatusText needs the listener constructor.
     */
    public Context context;
    /**
     * Created lazily on the first add; null is treated as an empty list everywhere.
     */
    public ArrayList<GearInfoItem> items;
    public AboutGearActivity.UpdateStateChecker listener;

    /**
     * An existing entry of the same type is overwritten in place and its row is notified. A new
     * type is appended as a fresh GearInfoItem built from the given one's fields, so the caller's
     * object is not stored.
     */
    public void addOrUpdateItem(GearInfoItem item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        int index = indexOfItem(item.getAppType());
        if (index >= 0) {
            GearInfoItem savedItem = this.items.get(index);
            savedItem.copyFrom(item);
            notifyItemChanged(index);
            return;
        }
        this.items.add(new GearInfoItem(item.getAppType(), item.getAppVersion(), item.getUpdateState(), item.getUploadedVersion(), item.isStub()));
    }

    /**
     * A linear search returning the first entry whose type equals itemType, or -1. itemType must
     * not be null because equals is called on it.
     */
    public final int indexOfItem(String itemType) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (itemType.equals(this.items.get(i).getAppType())) {
                    return i;
                }
            }
        }
        return -1;
    }

    // true only for a non-empty list whose items are all in state 1 or 2
    public boolean isAllReady() {
        // Examples: states [1, 2] give true, [1, 0] stop at the second entry with false, and an
        // empty list gives false.
        if (this.items != null) {
            int i = 0;
            while (i < this.items.size()) {
                GearInfoItem info = this.items.get(i);
                if (1 != info.getUpdateState() && 2 != info.getUpdateState()) {
                    return false;
                }
                i++;
            }
            return !this.items.isEmpty();
        }
        return false;
    }

    /**
     * Changes only the state; both times are set to -1.
     */
    public void setItemState(String itemType, int state) {
        updateState(itemType, -1, -1, state);
    }

    /**
     * The waiting and update-required strings are shown as is in the theme color, and
     * not-installed is shown as is in the sub-title color. Any other string is taken as a version
     * and put into the set_version_ps format, so "1.2" is shown through that version template.
     */
    public void bindStatusText(TextView text, String data) {
        if (this.context.getString(R.string.set_waiting).equals(data) || this.context.getString(R.string.set_update_required).equals(data)) {
            text.setText(data);
            text.setTextColor(ResourceUtils.getColor(this.context, R.color.kr_app_theme_color));
        } else if (this.context.getString(R.string.set_not_installed).equals(data)) {
            text.setText(data);
            text.setTextColor(ResourceUtils.getColor(this.context, R.color.kr_settings_item_sub_title_text_color));
        } else {
            text.setText(String.format(this.context.getString(R.string.set_version_ps), new Object[]{data}));
            text.setTextColor(ResourceUtils.getColor(this.context, R.color.kr_settings_item_sub_title_text_color));
        }
    }

    /**
     * An unknown type is ignored. Otherwise the state and both times are replaced and the row is
     * notified.
     */
    public void updateState(String itemType, long startTime, long endTime, int itemState) {
        StringBuilder stringBuilder;
        int index = indexOfItem(itemType);
        if (index >= 0) {
            String tag = "AbstractSpayGearInfoAdapter";
            stringBuilder = new StringBuilder();
            stringBuilder.append("updateState : ");
            stringBuilder.append(itemType);
            stringBuilder.append(" / ");
            stringBuilder.append(itemState);
            WpLogger.logInfo(tag, stringBuilder.toString());
            this.items.get(index).setUpdateState(itemState);
            this.items.get(index).setTimes(startTime, endTime);
            notifyItemChanged(index);
        }
    }

    /**
     * A null or empty version, or a list that was never created, is ignored; only the first entry
     * of the type is updated.
     */
    public void updateVersion(String itemType, String newVersion) {
        if (!TextUtils.isEmpty(newVersion) && this.items != null) {
            int i = 0;
            while (i < this.items.size()) {
                GearInfoItem targetItem = this.items.get(i);
                if (itemType.equals(targetItem.getAppType())) {
                    targetItem.setAppVersion(newVersion);
                    notifyItemChanged(i);
                    return;
                }
                i++;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Delegates with isButtonList set to false, then keeps the context and the update-state
     * listener.
     */
    public SpayGearInfoAdapter(Context context, RecyclerView listView, int viewResourceId, AboutGearActivity.UpdateStateChecker listener) {
        this(context, listView, viewResourceId, false);
        this.context = context;
        this.listener = listener;
    }

    public SpayGearInfoAdapter(Context context, RecyclerView listView, int viewResourceId, boolean isButtonList) {
        super(context, listView, viewResourceId, isButtonList);
        // Options on the base list are disabled for every instance.
        getListOptions().setEnabled(false);
    }
}

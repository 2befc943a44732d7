package com.samsung.android.samsungpay.gear.ui.independent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.update.AppType;

import unnamed.BaseListAdapter;
import unnamed.GearInfoItem;

/**
 * Version rows of the about screen: one row per app type (CA for the phone app, TPK for the watch
 * app) with its version or update state, and a progress bar while an update downloads.
 */
public class GearVersionAdapter extends SpayGearInfoAdapter {

    public GearVersionAdapter(AboutGearActivity activity, RecyclerView listView, int viewResourceId, AboutGearActivity.UpdateStateChecker updateStateChecker) {
        super(activity, listView, viewResourceId, updateStateChecker);
    }

    @NonNull
    @Override
    public BaseListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.kr_about_gear_version_item, parent, false);
        return new BaseListAdapter.ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseListAdapter.ViewHolder holder, int position) {
        GearInfoItem item = this.items.get(position);
        TextView title = holder.getView(R.id.gear_version_item_title);
        TextView status = holder.getView(R.id.gear_version_item_status);
        ProgressBar progress = holder.getView(R.id.gear_version_item_progress);

        title.setText(AppType.TPK.toString().equals(item.getAppType()) ? R.string.gear_version_watch_app : R.string.gear_version_phone_app);
        bindStatusText(status, getStatusText(item));

        // State 4 is a running download; updateState stores the current and total size as the
        // item's start and end times.
        if (item.getUpdateState() == 4 && item.getEndTime() > 0) {
            progress.setVisibility(View.VISIBLE);
            progress.setMax(100);
            progress.setProgress((int) (item.getStartTime() * 100 / item.getEndTime()));
        } else {
            progress.setVisibility(View.GONE);
        }
        applyListOptions(holder.itemView);
    }

    /**
     * A stub is not installed, a running download is waiting, and a pending update (states 1 and
     * 2) shows as required only while the screen can check for updates. Otherwise the version.
     */
    public final String getStatusText(GearInfoItem item) {
        if (item.isStub()) {
            return this.context.getString(R.string.set_not_installed);
        }
        int state = item.getUpdateState();
        if (state == 4) {
            return this.context.getString(R.string.set_waiting);
        }
        if ((state == 1 || state == 2) && this.listener != null && this.listener.isCriticalUpdate()) {
            return this.context.getString(R.string.set_update_required);
        }
        return item.getAppVersion();
    }
}

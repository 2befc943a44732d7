/*
 * Base for fragments hosted by AccessCardAddActivity: onCreate casts the host and stops early if
 * it is destroyed. Otherwise it takes the host's model as dataSource and calls initData, an empty
 * hook that subclasses may override. finishSafely only refreshes the host's title, and only while
 * the host is alive.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.china.ui.accesscard.add.AccessCardAddActivity;

public abstract class AccessCardBaseFragment extends Fragment {
    public AccessCardViewModel dataSource;
    public AccessCardAddActivity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AccessCardAddActivity) getActivity();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        dataSource = activity.getModel();
        initData();
    }

    public void finishSafely() {
        if(!ActivityUtils.isActivityDestroyed(activity)) {
            activity.updateTitle();
        }
    }
    public void initData() {

    }
}

/*
 * Shows the screen that follows a transit card removal, with a done button. onCreateView inflates
 * the layout, registers this fragment as the button's click listener and enables the button. A tap
 * opens the card info view for a transit card detail query and then finishes the host activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;

public class TransitRemoveDoneFragment extends BaseTransitFragment implements View.OnClickListener {
    public static final String TAG = TransitRemoveDoneFragment.class.getSimpleName();

    public TextView doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        finishIfAlive();
        View rootView = inflater.inflate(R.layout.transit_card_fragment_remove_done, container, false);
        doneButton = rootView.findViewById(R.id.transit_remove_done_btn);
        doneButton.setOnClickListener(this);
        enableDoneButton();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.transit_remove_done_btn) {
            activity.openCardInfoView(EActionType.TRANSIT_CARD_QUERY_DETAIL);
            activity.finish();
        }
    }

    /**
     * Needs doneButton, so it works only after onCreateView has found the view.
     */
    public final void enableDoneButton() {
        doneButton.setClickable(true);
        doneButton.setEnabled(true);
        doneButton.setActivated(true);
    }
}

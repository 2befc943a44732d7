/*
 * Shows balance reminder choices for the current transit card in a list with Save and Cancel
 * buttons. onCreateView inflates the layout, then initData copies the stored reminder index for
 * the card template into the transit service and builds the adapter, then updateView binds the
 * views. Tapping an item writes its position back to the service's card index. Save shows a
 * progress dialog and observes the service's balance reminder result, going back on true and
 * showing an error on false. Cancel only goes back.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

public class TransitBalanceReminderFragment extends BaseTransitInfoFragment
        implements View.OnClickListener {
    public static final String TAG = TransitBalanceReminderFragment.class.getSimpleName();
    public ReminderListAdapter adapter;
    public TextView cancelButton;
    public TextView saveButton;
    public View rootView;

    public final void initData() {
        TransitCardTemplate template = transitService.getTransitCardTemplate();

        // With no template, initData returns early, adapter stays null and updateView gives the
        // list a null adapter.
        if (template == null) {
            WpLogger.logDebug(TAG, "initView, template is null");
            return;
        }
        TransitCardPreferences preferences = TransitCardPreferences.getInstance();
        // The saved index is keyed by the template's instance id and copied into the service so
        // the adapter preselects that entry.
        int index = preferences.getBalanceReminderIndex(template.getInstanceId());
        transitService.setCardIndex(index);
        // Each tap stores the chosen position in the service's card index.
        adapter = new ReminderListAdapter(activity, this::selectItem);
        adapter.setData(TransitCardUtils.getBalanceReminderOptions(), transitService.getCardIndex());
    }

    private void selectItem(int index) {
        transitService.setCardIndex(index);
    }

    public void enableCancelButton() {
        // The null check covers calls made before updateView has looked the button up.
        if (cancelButton == null)
            return;
        cancelButton.setEnabled(true);
        cancelButton.setClickable(true);
        cancelButton.setActivated(true);
    }

    public void enableSaveButton() {
        if (saveButton == null)
            return;
        saveButton.setEnabled(true);
        saveButton.setClickable(true);
        saveButton.setActivated(true);
    }

    private void onRequestResult(Boolean response) {
        // Dismisses the dialog opened by onSaveClicked before either outcome is handled.
        activity.showProgressDialog(false);

        if (response) {
            activity.onBackPressed();

        } else {
            activity.showError(null);
        }
    }

    public void onSaveClicked() {
        activity.showProgressDialog(true);

        // The activity is the lifecycle owner, so the callback follows the activity's lifecycle
        // rather than this fragment's view.
        transitService.getBalanceReminder().observe(activity, this::onRequestResult);
    }

    public void updateView() {
        WpLogger.logVerbose(TAG, "updateView");
        // set background
        View reminderView = this.rootView.findViewById(
                R.id.transit_balance_reminder_view);
        reminderView.setBackground(ResourceUtils.getDrawable(activity,
                R.color.winset_theme_background_color));
        // set description
        TextView descTextView = (TextView) this.rootView.findViewById(R.id.transit_balance_reminder_desc);
        descTextView.setText(R.string.transit_card_balance_reminder_desc);
        // set reminder list
        ListView listView = (ListView) this.rootView.findViewById(R.id.transit_balance_reminder_list);
        listView.setAdapter(adapter);

        saveButton = (TextView) this.rootView.findViewById(R.id.transit_balance_reminder_save_btn);
        saveButton.setText(R.string.save);
        cancelButton = (TextView) this.rootView.findViewById(R.id.transit_balance_reminder_cancel_btn);
        cancelButton.setText(R.string.cancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Once bound, both buttons are always enabled, clickable and activated, whatever the
        // selection.
        enableSaveButton();
        enableCancelButton();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.transit_balance_reminder_save_btn == viewId) {
            onSaveClicked();

        } else if (R.id.transit_balance_reminder_cancel_btn == viewId) {
            activity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        navigateBack();
        rootView = layoutInflater.inflate(R.layout.transit_card_fragment_balance_reminder,
                container, false);
        // initData must run before updateView so the adapter exists when updateView attaches it to
        // the list.
        initData();
        updateView();
        return rootView;
    }
}

/*
 * Builds a scrolling form with a description, an account field, a real-name field and a Next
 * button, all in code. A shared text watcher keeps Next enabled only while both fields are
 * non-empty. Values held in the view model are restored when the view is created. On Next, once
 * the data and BT checks pass, the trimmed inputs are saved to the view model before the progress
 * fragment is shown.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.remove;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.ActivityUtils;
import unnamed.BaseTransitFragment;
import unnamed.WpLogger;

/**
 * The refund step of removing a transit card whose balance goes back to an Alipay account: the
 * user gives the account and the holder's real name, which the removal sends with the delete
 * order; Next starts the removal.
 */
public class TransitRemoveAuthFragment extends BaseTransitFragment implements View.OnClickListener {
    public static final String TAG = TransitRemoveAuthFragment.class.getSimpleName();

    public EditText accountInput;
    public EditText nameInput;
    public Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        finishIfAlive();
        // 16 dp in pixels, e.g. density 2.0 gives 32 px, used as padding on all four sides.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView description = new TextView(inflater.getContext());
        description.setText(R.string.transit_card_remove_and_refund_for_alipay);
        content.addView(description);

        accountInput = new EditText(inflater.getContext());
        accountInput.setHint(R.string.transit_remove_auth_account_hint);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        accountInput.setSingleLine(true);
        content.addView(accountInput);

        nameInput = new EditText(inflater.getContext());
        nameInput.setHint(R.string.transit_remove_auth_name_hint);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nameInput.setSingleLine(true);
        content.addView(nameInput);

        nextButton = new Button(inflater.getContext());
        nextButton.setText(R.string.next);
        nextButton.setOnClickListener(this);
        content.addView(nextButton);

        // Only afterTextChanged acts, so the button is re-evaluated after every edit of either
        // field.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        };
        // The button is created before the watcher is attached, so the setText calls below can
        // call updateNextButton.
        accountInput.addTextChangedListener(watcher);
        nameInput.addTextChangedListener(watcher);

        // What was typed before a configuration change is kept in the view model.
        if (viewModel != null) {
            accountInput.setText(viewModel.getAlipayAccount());
            nameInput.setText(viewModel.getAlipayRealName());
        }
        // Also needed when there is no view model, so that Next starts disabled with both fields
        // empty.
        updateNextButton();

        ScrollView root = new ScrollView(inflater.getContext());
        root.addView(content);
        return root;
    }

    public final void updateNextButton() {
        // Checks the untrimmed text, so a field holding only spaces counts as filled here, while
        // onClick saves the trimmed value.
        boolean filled = !TextUtils.isEmpty(text(accountInput)) && !TextUtils.isEmpty(text(nameInput));
        nextButton.setEnabled(filled);
        nextButton.setActivated(filled);
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks from other views and does nothing without a view model to store the input
        // in.
        if (view != nextButton || viewModel == null) {
            return;
        }
        // The removal needs the server and the watch.
        if (!ActivityUtils.checkDataConnectionWithPopup(activity) || !ActivityUtils.checkBTConnectionWithPopup(activity)) {
            WpLogger.logDebug(TAG, "no network or BT connection with popup");
            return;
        }
        // Saved before showProgressFragment so whatever runs after it reads the trimmed account
        // and name.
        viewModel.setAlipayAccount(text(accountInput).trim());
        viewModel.setAlipayRealName(text(nameInput).trim());
        activity.showProgressFragment();
    }

    private static String text(EditText input) {
        // Returns "" for a missing field or text, so callers never handle null.
        return input == null || input.getText() == null ? "" : input.getText().toString();
    }
}

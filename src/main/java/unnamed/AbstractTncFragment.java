/*
 * Builds a terms-and-conditions screen from a policy list that a subclass supplies through
 * getPolicies. onCreateView calls populateTerms, which adds the IDs of already agreed policies and
 * declined optional policies to two comma-separated strings and inflates a checkbox row for every
 * other policy. An agree-all checkbox and the per-row listeners update each other and decide
 * whether the next button is enabled. The public maps keyed by checkbox are shared with the two ID
 * getters, which add the current row states to the strings from populateTerms, so onCreateView
 * must run before those getters.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.common.SimpleWebViewActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningTermsAndConditionsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An abstract base fragment for Terms and Conditions flows.
 */

public abstract class AbstractTncFragment extends Fragment {

    private static final String TAG = "AbstractTncFragment";
    /**
     * Master checkbox: checking it checks every row, while unchecking it clears the rows only when
     * all of them were checked.
     */
    public CheckBox agreeAllCheckBox;
    public Button nextButton;
    /**
     * Recomputed by updateNextButton: true when the master box is checked or every non-optional
     * row is checked.
     */
    public boolean allAgreed;
    /**
     * Keyed by policy name, so a later policy with the same name replaces the earlier entry and
     * only its checkbox is iterated, even though both rows are shown.
     */
    public Map<String, CheckBox> checkBoxByTitle = new HashMap<>();
    /**
     * True for policies whose option is "Y"; updateNextButton skips these rows when deciding if
     * agreement is complete.
     */
    public Map<CheckBox, Boolean> optionalByBox = new HashMap<>();

    public TextView descriptionView;

    /**
     * Comma-separated IDs of policies whose agree value was "Y"; populateTerms resets it to "" and
     * gives those policies no row.
     */
    public String checkedPolicyIds;
    /**
     * Comma-separated IDs of optional policies whose agree value was "N"; populateTerms resets it
     * to "" and gives those policies no row.
     */
    public String uncheckedPolicyIds;
    /**
     * Maps each row checkbox to its policy ID, so the getters can turn checkbox states into IDs.
     */
    public Map<CheckBox, String> policyIdByBox = new HashMap<>();

    /**
     * Starts from the pre-agreed IDs and appends the ID of each checked row, in HashMap iteration
     * order rather than list order; for example, base "A" with row B checked and row C unchecked
     * gives "A,B". Expects populateTerms to have set the base string.
     */
    public String getCheckedPolicyIds() {
        String result = checkedPolicyIds;
        for (CheckBox box : checkBoxByTitle.values()) {
            if (box.isChecked()) {
                // The comma is added only when something precedes it, so there is no leading
                // comma, and an empty base with no checked rows yields "".
                if(result.length() > 0) {
                    result = result.concat(",");
                }
                result = result.concat(policyIdByBox.get(box));
            }
        }

        WpLogger.logInfo(TAG, result);
        return result;
    }

    /**
     * Mirror of getCheckedPolicyIds for unchecked rows; for example, base "" with row C unchecked
     * gives "C".
     */
    public String getUncheckedPolicyIds() {
        String result = uncheckedPolicyIds;
        for (CheckBox box : checkBoxByTitle.values()) {
            if (!box.isChecked()) {
                if(result.length() > 0) {
                    result = result.concat(",");
                }
                result = result.concat(policyIdByBox.get(box));
            }
        }

        WpLogger.logInfo(TAG, result);
        return result;
    }

    /**
     * Builds the viewer intent used by both detail-link handlers, with the policy name and
     * contents nested in a Bundle under the "bundle" extra.
     */
    public Intent createPolicyIntent(ProvisioningTermsAndConditionsUtil.policyList p) {
        Bundle bundle = new Bundle();
        bundle.putString("title", p.name);
        bundle.putString("content", p.contents);

        Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
        intent.putExtra("bundle", bundle);

        return intent;
    }

    @SuppressLint("StringFormatInvalid")
    public void updateDescription() {
        if (FeatureFlags.isEnabled("FEATURE_NEED_AGREE_PRIVACY_NOTICE")) {
            if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.DE)) {
                descriptionView.setText(R.string.to_continue_agree_to_the_following);
            } else {
                descriptionView.setText(getString(R.string.samsung_pay_tnc_policy_notice_description, getString(R.string.app_name)));
            }
        } else {
            if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.HK)) {
                descriptionView.setText(R.string.samsung_pay_tnc_description_hk);
                agreeAllCheckBox.setText(R.string.reg_accept_all_hk);
            } else {
                descriptionView.setText(getString(R.string.samsung_pay_tnc_description));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBarCustomizer.customizeActionBar(getActivity(), ((SpayBaseActivity) getActivity()).getActionBarHelper());
        View v = inflater.inflate(R.layout.register_tnc_provisioning, container, false);

        ViewGroup tcContent = (ViewGroup) v.findViewById(R.id.tc_content);
        tcContent.setFocusable(false);

        populateTerms(tcContent);
        descriptionView = (TextView) v.findViewById(R.id.tv_tnc);
        nextButton = (Button) v.findViewById(R.id.next);
        // The next button starts disabled and stays so until agreement is reached through the
        // master box or updateNextButton.
        nextButton.setEnabled(false);
        nextButton.setActivated(false);
        nextButton.setClickable(false);

        agreeAllCheckBox = (CheckBox) v.findViewById(R.id.agree_area_checkbox);
        agreeAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The master box drives the button directly from its own state; a row click later
                // recomputes the button through updateNextButton.
                nextButton.setEnabled(isChecked);
                nextButton.setActivated(isChecked);
                nextButton.setClickable(isChecked);

                if (isChecked) {
                    // Each setChecked fires that row's listener, which finds the master already
                    // checked and then re-runs updateNextButton.
                    for (CheckBox box : checkBoxByTitle.values()) {
                        box.setChecked(true);
                    }
                } else {
                    // An unchecked row here means the uncheck came from syncAgreeAll after a row
                    // was cleared, so the other rows are left alone. For example, with three rows
                    // checked, unchecking row 2 unchecks the master, this loop finds row 2 and
                    // returns, and rows 1 and 3 stay checked.
                    for (CheckBox box : checkBoxByTitle.values()) {
                        if (!box.isChecked()) {
                            return;
                        }

                    }

                    // Reached only when every row was checked, which means the user unchecked the
                    // master box directly, so all rows are cleared.
                    for (CheckBox box : checkBoxByTitle.values()) {
                        box.setChecked(false);
                    }
                }
            }
        });

        updateDescription();
        return v;
    }

    /**
     * Returning null gives no rows and leaves both ID strings unset.
     */
    public abstract List<ProvisioningTermsAndConditionsUtil.policyList> getPolicies();

    public final void populateTerms(ViewGroup tcContent) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        List<ProvisioningTermsAndConditionsUtil.policyList> policies = getPolicies();
        if (policies != null) {
            checkedPolicyIds = "";
            uncheckedPolicyIds = "";
            int count = policies.size();

            for (int i = 0; i < count; i++) {
                final ProvisioningTermsAndConditionsUtil.policyList p = policies.get(i);
                String agree = p.agree;

                // Only the exact values "Y" and "N" count, so a mandatory policy marked "N" and an
                // optional policy with a null agree value still get a row.
                boolean agreed = agree != null && "Y".equals(agree);
                boolean optional = "Y".equals(p.option);
                boolean declined = "N".equals(agree);

                // Already agreed policies are reported through checkedPolicyIds without a checkbox.
                if (agreed) {
                    if(checkedPolicyIds.length() > 0) {
                        checkedPolicyIds = checkedPolicyIds.concat(",");
                    }
                    checkedPolicyIds = checkedPolicyIds.concat(p.id);
                    continue;
                }

                // Declined optional policies are reported through uncheckedPolicyIds without a checkbox.
                else if (optional && declined) {
                    if(uncheckedPolicyIds.length() > 0) {
                        uncheckedPolicyIds = uncheckedPolicyIds.concat(",");
                    }
                    uncheckedPolicyIds = uncheckedPolicyIds.concat(p.id);
                    continue;
                }

                // Inflated without a parent; the layout params are supplied when the row is added
                // at the end of the loop.
                ViewGroup item = (ViewGroup) inflater.inflate(R.layout.provisioning_terms_item, null);
                item.setFocusable(false);
                CheckBox checkBox = (CheckBox) item.findViewById(R.id.prov_terms_item_checkbox);
                // All three maps receive the same checkbox together, so lookups from
                // checkBoxByTitle values always find entries in the other two.
                checkBoxByTitle.put(p.name, checkBox);
                optionalByBox.put(checkBox, optional);
                policyIdByBox.put(checkBox, p.id);

                checkBox.setOnCheckedChangeListener((v, c) -> onTermChecked(v, c));

                checkBox.setText(p.name);
                TextView detailButton = (TextView) item.findViewById(R.id.prov_terms_item_detail);
                // The "details" link text gets appearance, underline, click and color spans that
                // cover its full length.
                SpannableStringBuilder span = new SpannableStringBuilder(getString(R.string.terms_details));
                TextAppearanceSpan tas = new TextAppearanceSpan(getActivity(), R.style.spay_text_roboto_regular_14);

                span.setSpan(tas, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new UnderlineSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = createPolicyIntent(p);
                        getActivity().startActivity(intent);
                    }

                }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                detailButton.setMovementMethod(LinkMovementMethod.getInstance());
                span.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.winset_text_primary_color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The policy is stored as the view's tag so that the click listener below reads it
                // from the tapped view instead of from a loop variable.
                detailButton.setTag(p);

                TextClickMovementMethod textClickMovementMethod = (TextClickMovementMethod) TextClickMovementMethod.getInstance();
                textClickMovementMethod.setTextClickListener(new TextClickMovementMethod.TextClickListener() {
                    @Override
                    public void onTextClick(TextView textView) {
                        ProvisioningTermsAndConditionsUtil.policyList p = (ProvisioningTermsAndConditionsUtil.policyList) textView.getTag();
                        Intent intent = createPolicyIntent(p);
                        getActivity().startActivity(intent);
                    }
                });

                // This replaces the LinkMovementMethod set above, so taps on the link go to the
                // TextClickMovementMethod listener.
                detailButton.setMovementMethod(textClickMovementMethod);

                detailButton.setText(span);
                // Each row spans the full width and wraps its height.
                tcContent.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        else {
            WpLogger.d(TAG, "Terms and conditions list is null");
        }
    }

    /**
     * The master box is synced first so that updateNextButton sees the master's new state.
     */
    private void onTermChecked(final CompoundButton buttonView, final boolean checked) {
        syncAgreeAll(checked);
        updateNextButton();
    }

    /**
     * A row being unchecked clears a checked master box; when the master is unchecked, it is
     * checked only if every row is now checked. Each setChecked call fires the master listener.
     */
    public final void syncAgreeAll(final boolean checked) {
        if (agreeAllCheckBox.isChecked()) {
            if (!checked) {
                agreeAllCheckBox.setChecked(false);
            }
        } else {
            for (CheckBox box : checkBoxByTitle.values()) {
                if (!box.isChecked()) {
                    agreeAllCheckBox.setChecked(false);
                    return;
                }
            }

            agreeAllCheckBox.setChecked(true);
        }
    }

    /**
     * The button is enabled when the master box is checked or when every mandatory row is checked;
     * for example, mandatory A checked and optional B unchecked enables it.
     */
    public final void updateNextButton() {
        allAgreed = true;
        if (!agreeAllCheckBox.isChecked()) {
            for (CheckBox box : checkBoxByTitle.values()) {
                // The map value is unboxed, which is safe because every box in checkBoxByTitle was
                // also put into optionalByBox.
                if (!box.isChecked() && !optionalByBox.get(box)) {
                    allAgreed = false;
                    break;
                }
            }
        }
        nextButton.setEnabled(allAgreed);
        nextButton.setActivated(allAgreed);
        nextButton.setClickable(allAgreed);
    }
}

/*
 * Shows a terms-and-conditions screen and returns the user's choices to the hosting activity.
 * onCreateView loads the policy list from the activity intent, inflates the layout and wires the
 * views. The first two policies become clickable links in the title text, and each later policy
 * gets its own row with a checkbox, next to an age checkbox and an agree-all box. Next is enabled
 * only when the age box and every non-optional policy box are checked. Pressing it sets an OK
 * result with comma-separated agreed and rejected policy ids and finishes the activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.common.SimpleWebViewActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.AcceptSamsungPayTnCActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningTermsAndConditionsUtil;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningTermsAndConditionsUtil.policyList;
import com.samsung.android.samsungpay.gear.ui.provisioning.TermsListHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProvisioningTncFragment extends Fragment {

    private static final String TAG = "ProvTnCFragmentCN";

    /**
     * Set in onAttach and again in onCreateView, cleared in onDetach; openPolicy returns early
     * while it is null.
     */
    public AcceptSamsungPayTnCActivity activity = null;
    public ActionBar actionBar = null;
    public View rootView = null;
    public TextView simpleInfoText;
    public TextView disclaimerText1;
    public CheckBox ageCheckBox;
    public TextView disclaimerText2;
    public View nextButton;
    public TextClickMovementMethod linkMovementHandler;
    public CheckBox agreeAllCheckBox;
    /**
     * Filled by loadPolicies in onCreateView before initViews runs; the views set up there read
     * it.
     */
    public List<ProvisioningTermsAndConditionsUtil.policyList> policies = null;
    /**
     * Holds only the checkboxes of policies from index 2 on, each tagged with its policy; the age
     * and agree-all boxes are kept apart.
     */
    public final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    /**
     * Ticks agree-all only when the age box and every policy box are checked, optional ones
     * included. Then re-evaluates Next, which ignores optional boxes.
     */
    public final View.OnClickListener checkBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean allChecked = true;
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (!checkBoxes.get(i).isChecked()) {
                    allChecked = false;
                    break;
                }
            }
            if (!ageCheckBox.isChecked()) {
                allChecked = false;
            }

            agreeAllCheckBox.setChecked(allChecked);
            updateNextButton();
        }
    };

    /**
     * Inflates one row per policy after the first two. Both the details link and the checkbox are
     * tagged with the policy so later handlers can read it back. Rows are inflated without a
     * parent and then added to the given layout.
     */
    public final void addPolicyItems(LinearLayout parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        if (policies != null) {
            // the first two policies are shown as links in the title text
            for (int i = 2; i < policies.size(); i++) {
                policyList p = policies.get(i);

                ViewGroup item = (ViewGroup) inflater.inflate(R.layout.provisioning_tnc_item, null);
                item.setFocusable(false);

                TextView title = (TextView) item.findViewById(R.id.provisioning_tnc_item_title);
                String text = p.name;
                // An option of Y, in any letter case, marks a policy optional: its title gets the
                // optional label and updateNextButton does not require it.
                if ("Y".equalsIgnoreCase(p.option)) {
                    text += " " + getString(R.string.dream_optional_chn);
                }

                title.setText(text);

                TextView details = (TextView) item.findViewById(R.id.provisioning_tnc_item_detail);
                details.setText(R.string.terms_details);
                details.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                details.getPaint().setAntiAlias(true);
                details.setTag(p);
                // The movement method whose listener initViews sets to onLinkClick handles taps on
                // this text.
                details.setMovementMethod(linkMovementHandler);

                CheckBox cb = (CheckBox) item.findViewById(R.id.provisioning_tnc_item_checkbox);
                cb.setTag(p);
                checkBoxes.add(cb);
                cb.setOnClickListener(checkBoxListener);


                parent.addView(item);
            }
        } else {
            WpLogger.logDebug(TAG, "Terms and conditions list is null");
        }
    }

    /**
     * The first two ids are always listed when there are at least two policies, since they have no
     * checkbox; each checked row follows. For example, ids A, B, C, D with only C checked give
     * A,B,C.
     */
    public final String getAgreedPolicies() {
        String ret = "";
        if (policies != null && policies.size() >= 2) {
            ret = ret.concat(policies.get(0).id).concat(",").concat(policies.get(1).id);
        }
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox cb = checkBoxes.get(i);
            policyList p = (policyList) cb.getTag();
            if (cb.isChecked()) {
                if (ret.length() > 0) {
                    ret = ret.concat(",");
                }
                ret = ret.concat(p.id);
            }
        }

        WpLogger.logVerbose(TAG, ret);

        return ret;
    }

    /**
     * Lists only unchecked rows, so the example above returns D; the first two policies never
     * appear here.
     */
    public final String getRejectedPolicies() {
        String ret = "";
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox cb = checkBoxes.get(i);
            policyList p = (policyList) cb.getTag();
            if (!cb.isChecked()) {
                if (ret.length() > 0) {
                    ret = ret.concat(",");
                }
                ret = ret.concat(p.id);
            }
        }

        WpLogger.logVerbose(TAG, ret);

        return ret;
    }

    /**
     * Returns an empty list when the activity, its intent or the terms extra is missing, so no
     * rows or links are built then.
     */
    public final List<policyList> loadPolicies() {

        Activity a = getActivity();

        if (a == null) {
            return Collections.emptyList();
        }

        Intent intent = a.getIntent();

        if (intent == null) {
            return Collections.emptyList();
        }

        TermsListHolder tosList = (TermsListHolder) intent.getSerializableExtra("terms");

        if (tosList == null) {
            return Collections.emptyList();
        }

        return tosList.getTermsList();
    }

    /**
     * Reads the policy from the view's tag and opens its title and contents in a web view
     * activity.
     */
    public final void openPolicy(TextView v) {
        Bundle bundle;

        if (activity == null) {
            return;
        }

        bundle = new Bundle();

        policyList p = (policyList) v.getTag();

        bundle.putString("title", p.name);
        bundle.putString("content", p.contents);

        WpLogger.logVerbose(TAG, "Load TnC content: " + p.contents);

        Intent intent = new Intent(activity, SimpleWebViewActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("is_from_tnc_activity", "true");
        activity.startActivity(intent);
    }

    /**
     * Builds the title text with two clickable ranges from a format string with four placeholders:
     * %1 and %2 bracket the first link, %3 and %4 the second. Returns early when there are no
     * policies.
     */
    public final void setupAgreementText() {
        final TextView titleView = (TextView) rootView.findViewById(R.id.provisioning_tnc_tv_title);

        if (policies == null || policies.size() == 0) {
            return;
        }

        String tt = getString(R.string.dream_to_continue_agree_to_the_p1ssterms_and_conditionsp2ss_msg);

        // each placeholder is four characters long and is removed by the format below
        String link1 = "%1";
        String link2 = "%2";
        String link3 = "%3";
        String link4 = "%4";
        // Indexes are shifted to positions in the formatted text. For Agree to %1$sTerms%2$s and
        // %3$sPrivacy%4$s, %1 is at 9 and %2 at 18, so the first link covers 9 to 14. %3 at 27
        // minus 8 gives 19, and %4 at 38 gives a length of 38-8-19-4 = 7, covering Privacy.
        int link1Index = tt.indexOf(link1);
        int link1Length = tt.indexOf(link2) - link1Index - 4;
        int link2Index = tt.indexOf(link3) - 8;
        int link2Length = tt.indexOf(link4) - 8 - link2Index - 4;


        // Formatting with four empty strings removes the placeholders, leaving the plain text that
        // the indexes refer to.
        String s = String.format(tt, "", "", "", "");

        final SpannableStringBuilder sb = new SpannableStringBuilder(s);

        final ClickableSpan link1Click = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // The title view carries the chosen policy in its tag, which openPolicy then
                // reads.
                titleView.setTag(policies.get(0));
                openPolicy(titleView);
            }

        };

        sb.setSpan(link1Click, link1Index, link1Index + link1Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_010101_fafafa)), link1Index, link1Index + link1Length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final ClickableSpan link2Click = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // The first link needs only one policy, checked above; the second needs two.
                if (policies.size() < 2) {
                    return;
                }
                titleView.setTag(policies.get(1));
                openPolicy(titleView);
            }
        };

        sb.setSpan(link2Click,link2Index, link2Index+link2Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_010101_fafafa)), link2Index,link2Index+link2Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(sb);
        // LinkMovementMethod is what delivers taps to the ClickableSpans.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Expects rootView to be inflated and policies loaded, as onCreateView does. Next starts
     * disabled and is enabled only through updateNextButton. The agree-all box gets its handler
     * only when policies exist.
     */
    @SuppressLint("StringFormatInvalid")
    public final void initViews() {

        linkMovementHandler = (TextClickMovementMethod) TextClickMovementMethod.getInstance();
        linkMovementHandler.setOnLinkClickListener(x -> onLinkClick(x));

        simpleInfoText = (TextView) rootView.findViewById(R.id.provisioning_tnc_tv_simple_info);
        simpleInfoText.setText(getString(R.string.provisioning_tnc_desc, getString(R.string.app_name)));

        disclaimerText1 = (TextView) rootView.findViewById(R.id.provisioning_nfc_disclaim_decs_text9_1);
        disclaimerText1.setText(getString(R.string.provisioning_nfc_disclaim_desc_line9_1, getString(R.string.app_name)));

        ageCheckBox = (CheckBox) rootView.findViewById(R.id.provisioning_tnc_checkbox_age);
        ageCheckBox.setOnClickListener(checkBoxListener);

        disclaimerText2 = (TextView) rootView.findViewById(R.id.provisioning_nfc_disclaim_decs_text2);
        disclaimerText2.setText(getString(R.string.provisioning_nfc_disclaim_desc_line2, getString(R.string.app_name)));

        setupAgreementText();

        LinearLayout legalAgreement = (LinearLayout) rootView.findViewById(R.id.provisioning_tnc_legal_agreement);
        legalAgreement.setFocusable(false);

        addPolicyItems(legalAgreement);

        nextButton = rootView.findViewById(R.id.provisioning_tnc_next_btn);
        setNextButtonEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activation mirrors the state set by setNextButtonEnabled, so this acts only when
                // all required boxes are checked.
                if (nextButton.isActivated()) {
                    Intent data = new Intent();
                    data.putExtra("agreed", getAgreedPolicies());
                    data.putExtra("rejected", getRejectedPolicies());
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        });

        RelativeLayout agreeAllContainer = (RelativeLayout) rootView.findViewById(R.id.provisioning_tnc_agree_all_layout);
        agreeAllCheckBox = (CheckBox) rootView.findViewById(R.id.provisioning_tnc_checkbox);
        if (policies != null && policies.size() > 0) {
            agreeAllContainer.setVisibility(View.VISIBLE);
            agreeAllCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the agree-all state to every policy box and the age box, optional
                    // ones included.
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        checkBoxes.get(i).setChecked(((CheckBox) v).isChecked());
                    }

                    ageCheckBox.setChecked(((CheckBox) v).isChecked());

                    updateNextButton();
                }
            });
        }
    }

    /**
     * Enabled, clickable and activated change together; the Next handler checks activated.
     */
    public final void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        nextButton.setClickable(enabled);
        nextButton.setActivated(enabled);
    }

    /**
     * Requires the age box and each policy box not marked optional by Y. For example, with row C
     * required and row D optional, checking age and C enables Next even if D stays unchecked.
     */
    public final void updateNextButton() {
        boolean allChecked = true;
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox cb = checkBoxes.get(i);
            policyList p = (policyList) cb.getTag();
            if (!"Y".equalsIgnoreCase(p.option) && !cb.isChecked()) {
                allChecked = false;
                break;
            }
        }
        if (!ageCheckBox.isChecked()) {
            allChecked = false;
        }
        setNextButtonEnabled(allChecked);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is of another type.
        this.activity = (AcceptSamsungPayTnCActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState) {

        // The host must also be a SpayBaseActivity to supply its action bar helper.
        ActionBarCustomizer.customizeActionBar(getActivity(), ((SpayBaseActivity) getActivity()).getActionBarHelper());

        activity = (AcceptSamsungPayTnCActivity) getActivity();
        if (activity == null) {
            // Without an activity no view is created.
            return null;
        }

        actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(R.string.app_name);
            actionBar.setBackgroundDrawable(activity
                    .getDrawable(R.color.provision_tnc_background_default));
            // Window flags are changed only when the activity has an action bar.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        policies = loadPolicies();

        rootView = infalter.inflate(R.layout.fragment_provisioning_tnc, container, false);

        initViews();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates Next on each resume from the current checkbox states.
        updateNextButton();
    }

    /**
     * Receives taps on the details links wired in addPolicyItems.
     */
    private void onLinkClick(TextView tv) {
        openPolicy(tv);
    }
}

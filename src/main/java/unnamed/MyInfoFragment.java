/*
 * Settings screen where the user edits a locally stored profile's name, phone number and email,
 * and sees read-only account, registration date, phone model and watch model details. onCreateView
 * inflates the layout. initViews wires each field's limits, watchers and buttons.
 * loadDefaultValues then reads the stored profile into originalInfo and fills the inputs. Every
 * edit calls updateSaveButtons, which shows the cancel/save row only while the fragment is resumed
 * and some field differs from originalInfo. Saving validates the email, writes updatedInfo to the
 * database and returns to the settings home. Backing out with changes opens a save, cancel or
 * discard dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.RequestResult;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.UserProfileInfoGetHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.UserProfileInfoInsertHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.UserProfileInfoUpdateHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.setting.SettingsActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyInfoFragment extends Fragment implements BackKeyListener {
    private static final String TAG = "MyInfoFragment";
    /**
     * Codes carried in Message.what and read only by DelayedMessageRunnable; the Message itself is
     * never sent to a Handler.
     */
    private static final int MSG_CANCEL_BTN_CLICK = 101;
    private static final int MSG_RIGHT_BTN_CLICK = 102;
    /**
     * invalidCharFilter returns this to drop an insertion, and the watch model name is compared
     * against it to test for emptiness.
     */
    private static final String BLANK = "";
    public FragmentActivity activity;
    /**
     * Profile as read from the database by loadDefaultValues. It is the baseline for hasChanges
     * and for discard, and it is passed with updatedInfo to the update helper.
     */
    public UserProfileInfoVO originalInfo;
    /**
     * Filled from the three inputs only inside saveProfile, just before validation and the
     * database write.
     */
    public UserProfileInfoVO updatedInfo;
    public SDialog confirmDialog;
    public EditText emailInput;
    public EditText nameInput;
    public EditText phoneNumberInput;
    public Button leftButton;
    public Button rightButton;
    public LinearLayout leftRightLayout;
    public View headerView;
    public View footerView;
    public View rootView = null;
    public InputMethodManager inputMethodManager;
    public TextView nameText;
    public TextView nameByteCount;
    public TextView nameByteCountDefault;
    /**
     * Becomes the name input's only filter in initViews, so the name length is kept by the text
     * watcher rather than by a length filter.
     */
    public InputFilter nameCharFilter = CardHolderNameConfig.NAME_INPUT_FILTER;
    /**
     * Rejects the whole inserted chunk if any character in it is a surrogate (half of a character
     * outside the basic plane, such as most emoji) or an OTHER_SYMBOL. Returning an empty string
     * drops the chunk; returning null keeps it unchanged. Pasting a letter followed by an emoji
     * therefore inserts nothing, not even the letter.
     */
    public final InputFilter invalidCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence cs, int start, int end, Spanned spannedString, int destStart, int destEnd) {

            for (int i = start; i < end; i++) {
                int charType = Character.getType(cs.charAt(i));

                if (charType == Character.SURROGATE || charType == Character.OTHER_SYMBOL) {
                    Toast.makeText(activity, getString(R.string.invalid_character_entered), Toast.LENGTH_SHORT).show();
                    return BLANK;
                }
            }

            return null;
        }
    };
    public TextView emailInvalidText;
    public TextView phoneNumberText;
    public TextView emailText;
    public TextView accountIdText;
    public TextView registrationDateText;
    public TextView modelNameText;
    public TextView modelNumberText;
    public TextView gearNameText;
    public TextView gearNumberText;
    /**
     * The name and phone limits are enforced by their text watchers; the email limit is enforced
     * by MaxLengthFilter.
     */
    public int nameMaxLength = 64;
    public int phoneMaxLength = 15;
    public int emailMaxLength = 64;
    /**
     * Set by validateFields whenever a non-empty email is checked, and cleared on the next email
     * edit. showEmailError shows the invalid-email text only while it is set.
     */
    public boolean emailErrorShown = false;
    public LinearLayout accountLayout;

    /**
     * Positive dialog button: saves, then dismisses. If the email is invalid, the error is shown
     * and the screen stays.
     */
    private void onSaveClicked(DialogInterface dialog, int which) {
        WpLogger.logInfo(TAG, "isSave is true, Dialog Save button clicked");
        this.saveChanges();
        dialog.dismiss();
    }

    public static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Neutral dialog button: puts the loaded values back into the inputs before leaving, so each
     * setText also runs the watchers and updateSaveButtons.
     */
    private void onDiscardClicked(DialogInterface dialog, int which) {
        this.emailInput.setText(this.originalInfo.email);
        this.nameInput.setText(this.originalInfo.name);
        this.phoneNumberInput.setText(this.originalInfo.phoneNumber);
        this.returnToSettings();
        dialog.dismiss();
    }

    /**
     * Acts only when hosted by SettingsActivity. It hides the keyboard for the focused view,
     * switches the activity to its home entry and clears the settings fragment stack.
     */
    public void returnToSettings() {
        if (this.activity instanceof SettingsActivity) {
            View currentFocusView = this.activity.getCurrentFocus();

            if (currentFocusView != null) {
                this.inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }

            ((SettingsActivity) this.activity).onSelected("home");
            SettingFragmentManager.getInstance().clearFragments();
        } else {
            WpLogger.logDebug(TAG, "Activity is not settings.");
        }

    }

    /**
     * Restores normal email styling and hides the invalid text; does nothing if the fragment has
     * no context.
     */
    public void clearEmailError() {
        Context context = this.getContext();
        if (context == null) {
            return;
        }

        if (this.emailErrorShown) {
            this.emailErrorShown = false;
        }

        this.emailInvalidText.setVisibility(View.GONE);
        this.emailText.setTextColor(context.getColor(R.color.winset_primary_color));
        this.emailInput.setBackgroundResource(R.drawable.winset_text_fields_bg_selector);
    }

    /**
     * Replaces any held dialog with a new, unshown one whose buttons save, just dismiss, or
     * discard the edits and leave.
     */
    public void createConfirmDialog(Activity activity) {
        this.dismissConfirmDialog();
        SDialog confirmDialog = new SDialog(activity);

        confirmDialog.setMessageRes(R.string.myinfo_save_confirm_message);
        confirmDialog.setPositiveButton(R.string.save, (dialog, which) -> this.onSaveClicked(dialog, which));
        confirmDialog.setNegativeButton(R.string.cancel_dialog_button, (dialog, which) -> onCancelClicked(dialog, which));
        confirmDialog.setNeutralButton(R.string.discard, (dialog, which) -> this.onDiscardClicked(dialog, which));

        this.confirmDialog = confirmDialog;
    }

    public void dismissConfirmDialog() {
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }

    }

    /**
     * Expects onCreateView to have set rootView, headerView, footerView, accountLayout and
     * activity. loadDefaultValues depends on the inputs found here.
     */
    public void initViews() {
        WpLogger.logInfo(TAG, "inflateLayout()");
        this.nameText = headerView.findViewById(R.id.myinfo_name);
        // Appends the header accessibility label to each section title's spoken description.
        this.nameText.setContentDescription(this.nameText.getText() + ", " + this.getResources().getString(R.string.header_tts));

        this.phoneNumberText = headerView.findViewById(R.id.myinfo_phone_number);
        this.phoneNumberText.setContentDescription(this.phoneNumberText.getText() + ", " + this.getResources().getString(R.string.header_tts));

        this.emailText = headerView.findViewById(R.id.myinfo_email_address);
        this.emailText.setContentDescription(this.emailText.getText() + ", " + this.getResources().getString(R.string.header_tts));
        nameByteCount = headerView.findViewById(R.id.name_byte);
        nameByteCountDefault = headerView.findViewById(R.id.name_byte_default);
        this.nameInput = headerView.findViewById(R.id.name);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drop the overflowing part of the inserted text once the limit is exceeded
                if (s.length() > nameMaxLength) {
                    // Removes the tail of the inserted text beyond the limit. With limit 64, pasting
                    // 3 characters at index 10 into 63 gives 66; the last 2 pasted are removed,
                    // leaving 64. The nested setText re-enters this watcher, but the length is then
                    // within the limit, so it stops there.
                    int cut = Math.max(start, start + count - (s.length() - nameMaxLength));
                    nameInput.setText(s.subSequence(0, cut).toString() + s.subSequence(start + count, s.length()).toString());
                    // The rebuilt text always ends up exactly nameMaxLength long, so this cursor
                    // position is the end of the text. If the insertion was shorter than the
                    // overflow, only the insertion is removed here. The nested pass then sees the
                    // whole text as inserted at 0 and trims the remainder.
                    nameInput.setSelection(nameMaxLength);
                    CardHolderNameConfig.getInstance().showMaxLengthToast(activity, nameMaxLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                WpLogger.logInfo(TAG, "getAllViews editTextName afterTextChanged, checkChange");
                // The default counter always shows the limit and the other counter shows the
                // current length, capped at nameMaxLength for a pass that still sees over-long
                // text.
                nameByteCountDefault.setText(CardHolderNameConfig.getInstance().formatLength(nameMaxLength));
                if (s.length() > nameMaxLength) {
                    nameByteCount.setText(CardHolderNameConfig.getInstance().formatLength(nameMaxLength));
                } else {
                    nameByteCount.setText(CardHolderNameConfig.getInstance().formatLength(s.length()));
                }
                updateSaveButtons();
            }
        });
        this.emailInvalidText = headerView.findViewById(R.id.email_invalid);
        this.phoneNumberInput = headerView.findViewById(R.id.phone_number);
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > phoneMaxLength) {
                    // Same trimming as the name field. With limit 15, pasting 5 digits at the end
                    // of 14 gives 19; cut is max(14, 14 + 5 - 4) = 15, so the last 4 pasted digits
                    // are dropped.
                    int cut = Math.max(start, start + count - (s.length() - phoneMaxLength));
                    phoneNumberInput.setText(s.subSequence(0, cut).toString() + s.subSequence(start + count, s.length()).toString());
                    phoneNumberInput.setSelection(phoneMaxLength);
                    CardHolderNameConfig.getInstance().showMaxLengthToast(activity, phoneMaxLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                WpLogger.logInfo(TAG, "afterTextChanged textChange()");
                updateSaveButtons();
            }
        });

        this.emailInput = headerView.findViewById(R.id.email);
        // Replaces any layout filters. Characters are screened first, then the length is capped at
        // emailMaxLength with a toast.
        emailInput.setFilters(new InputFilter[]{
                invalidCharFilter,
                new MaxLengthFilter(emailMaxLength)
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                WpLogger.logInfo(TAG, "getAllViews  editTextEmail afterTextChanged, checkChange");
                // Any email edit removes the error styling until the next failed save.
                clearEmailError();
                updateSaveButtons();
            }

        });

        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on a hardware Enter or the Done action; returning false
                // leaves the default handling of the action in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    WpLogger.logVerbose(TAG, "Enter pressed");
                    inputMethodManager.hideSoftInputFromWindow(headerView.getWindowToken(), 0);
                }
                return false;
            }
        });

        accountLayout.setVisibility(View.VISIBLE);

        // Also replaces any filters the name field had from the layout.
        nameInput.setFilters(new InputFilter[]{nameCharFilter});
        this.accountIdText = footerView.findViewById(R.id.samsungaccount_id);
        String userId = AccessTokenManager.getInstance().getAccountId();
        this.accountIdText.setText(userId);
        this.accountIdText.setContentDescription(userId);

        this.registrationDateText = footerView.findViewById(R.id.samsungpay_registration_date);
        String joinDate = PropertyStore2.getInstance().getPayJoinDate();
        // An empty stored date leaves the layout's own text in place.
        if (!TextUtils.isEmpty(joinDate)) {
            // With the flag on, the year-month-day date is parsed and shown as day.month.year. If
            // parsing fails, only the stack trace is printed and the field keeps its layout text.
            // With the flag off, dashes are swapped for dots, keeping year.month.day order.
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                DateFormat rcvDtFm = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                DateFormat cvtDtFm = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

                try {
                    Date rctDate = rcvDtFm.parse(joinDate);
                    String rsltDate = cvtDtFm.format(rctDate);
                    this.registrationDateText.setText(rsltDate);
                    this.registrationDateText.setContentDescription(rsltDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                joinDate = joinDate.replace("-", ".");
                this.registrationDateText.setText(joinDate);
                this.registrationDateText.setContentDescription(joinDate);
            }

        }

        this.modelNameText = footerView.findViewById(R.id.samsungpay_model_name);
        String phoneModelName = PropertyStore2.getInstance().getCompanionModelName();
        this.modelNameText.setText(phoneModelName);
        this.modelNameText.setContentDescription(phoneModelName);

        String phoneModelNumber = this.getResources().getString(R.string.setting_myinfo_model_number) + " " + PropertyStore2.getInstance().getCompanionModelNum();
        this.modelNumberText = footerView.findViewById(R.id.samsungpay_model_num);
        this.modelNumberText.setText(phoneModelNumber);
        this.modelNumberText.setContentDescription(phoneModelNumber);

        this.gearNameText = footerView.findViewById(R.id.samsungpay_gear_name);
        String gwModelName = GearPreferences.getInstance().getGearInfoModelName();
        this.gearNameText.setText(gwModelName);
        this.gearNameText.setContentDescription(gwModelName);
        // Hides the watch name row when the stored name is empty.
        if (GearPreferences.getInstance().getGearInfoModelName().equalsIgnoreCase(BLANK)) {
            this.gearNameText.setVisibility(View.GONE);
        } else {
            this.gearNameText.setVisibility(View.VISIBLE);
        }

        String gwModelNumber = this.getResources().getString(R.string.setting_myinfo_model_number) + " " + GearPreferences.getInstance().getGearInfoModel();
        this.gearNumberText = footerView.findViewById(R.id.samsungpay_gear_num);
        this.gearNumberText.setText(gwModelNumber);

        if (SpayCommonUtils.shouldShowModelName()) {
            this.modelNameText.setVisibility(View.VISIBLE);
        } else {
            this.modelNameText.setVisibility(View.GONE);
        }

        this.leftRightLayout = rootView.findViewById(R.id.my_info_left_right_layout);
        this.leftButton = rootView.findViewById(R.id.my_info_left_btn);
        this.rightButton = rootView.findViewById(R.id.my_info_right_btn);
        // Both buttons log an analytics event and run their action through DelayedMessageRunnable
        // 100 ms later on the root view, not inline.
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WpLogger.logInfo(TAG, "onClick, Cancel_btn clicked");
                SpayCommonUtils.logBigData("356", "3513", -1L, null);
                Message message = new Message();
                message.what = MSG_CANCEL_BTN_CLICK;
                rootView.postDelayed(new DelayedMessageRunnable(message), 100L);
            }
        });

        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WpLogger.logInfo(TAG, "onClick, Save_btn clicked");
                SpayCommonUtils.logBigData("356", "3514", -1L, null);
                Message message = new Message();
                message.what = MSG_RIGHT_BTN_CLICK;
                rootView.postDelayed(new DelayedMessageRunnable(message), 100L);
            }
        });
    }

    /**
     * True only when at least one side is non-empty and the two strings differ, so null and empty
     * count as equal. A stored null against a typed empty string gives false; a stored "abc"
     * against a typed empty string gives true.
     */
    public boolean isDifferent(String originalString, String modifiedString) {
        return (originalString != null && !originalString.equals(BLANK) || modifiedString != null && !modifiedString.equals(BLANK)) && !TextUtils.equals(originalString, modifiedString);
    }

    /**
     * True when any of the three inputs differs from originalInfo under isDifferent; needs
     * loadDefaultValues to have run.
     */
    public boolean hasChanges() {
        WpLogger.logAsVerbose(TAG, "isChangedAllField()");
        WpLogger.logInfo(TAG, "originalVO.mName : " + this.originalInfo.name + "editTextName.getText().toString()" + this.nameInput.getText().toString());
        WpLogger.logInfo(TAG, "originalVO.mPhoneNumber : " + this.originalInfo.phoneNumber + "editTextName.getText().toString()" + this.phoneNumberInput.getText().toString());
        WpLogger.logInfo(TAG, "originalVO.mEmail : " + this.originalInfo.email + "editTextName.getText().toString()" + this.emailInput.getText().toString());
        return this.isDifferent(this.originalInfo.name, this.nameInput.getText().toString()) || this.isDifferent(this.originalInfo.phoneNumber, this.phoneNumberInput.getText().toString()) ||
                this.isDifferent(this.originalInfo.email, this.emailInput.getText().toString());
    }

    /**
     * Requires the whole string, not just a part of it, to match the platform email pattern.
     */
    public boolean isValidEmail(String email) {
        Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
        Matcher emailMatcher = emailPattern.matcher(email);
        return emailMatcher.matches();
    }

    /**
     * Always switches the email title and field to error styling. The invalid text appears only if
     * emailErrorShown was set, which saveChanges guarantees by validating first.
     */
    public void showEmailError() {
        Context context = this.getContext();
        if (context == null) {
            return;
        }

        if (this.emailErrorShown) {
            this.emailInvalidText.setVisibility(View.VISIBLE);
        }

        this.emailText.setTextColor(context.getColor(R.color.winset_text_fields_error_text_color));
        this.emailInput.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
    }

    public final void setLeftRightLayoutVisible(boolean visible) {
        if (visible) {
            this.leftRightLayout.setVisibility(View.VISIBLE);
        } else {
            this.leftRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Recreates the dialog if it was dismissed and cleared, and shows it only when it is not
     * already showing, so repeated back presses do not stack dialogs.
     */
    public synchronized void showConfirmDialog() {
        if (this.confirmDialog == null) {
            this.createConfirmDialog(activity);
        }

        if (confirmDialog != null && !confirmDialog.isShowing()) {
            this.confirmDialog.show();
        } else {
            WpLogger.logVerbose(TAG, "We couldn't show confirmation dialog");
        }
    }

    /**
     * The get helper fills originalInfo in place. Its result is only logged, so a failed read
     * leaves whatever the new value object holds. Pending values from the host's
     * getModifiedUserinfo bundle then override single fields where present, and the host must be a
     * SettingsActivity for the cast to hold. Each setText fires the watchers' updateSaveButtons
     * while the fragment is not yet resumed, which hides the button row; onResume decides it
     * again.
     */
    public void loadDefaultValues() {
        WpLogger.logInfo(TAG, "setDefaultValues");
        this.originalInfo = new UserProfileInfoVO();
        this.updatedInfo = new UserProfileInfoVO();
        RequestResult result = SpayDBManager.getInstance().execute(new UserProfileInfoGetHelper(this.originalInfo));
        WpLogger.logInfo(TAG, "setDefaultValues() requestResult result Code: " + result.getResultCode());
        WpLogger.logInfo(TAG, "setDefaultValues() requestResult result Message: " + result.getResultMessage());
        this.nameInput.setText(this.originalInfo.name);
        this.emailInput.setText(this.originalInfo.email);
        this.phoneNumberInput.setText(this.originalInfo.phoneNumber);
        Bundle userinfo = ((SettingsActivity) this.activity).getModifiedUserinfo();
        if (userinfo != null) {
            if (userinfo.getString("Name") != null) {
                this.nameInput.setText(userinfo.getString("Name"));
            }

            if (userinfo.getString("PhoneNumber") != null) {
                this.phoneNumberInput.setText(userinfo.getString("PhoneNumber"));
            }

            if (userinfo.getString("Email") != null) {
                this.emailInput.setText(userinfo.getString("Email"));
            }
        }

        // Each cursor goes to the end of whatever text ended up in its field.
        this.nameInput.setSelection(this.nameInput.getText().length());
        this.emailInput.setSelection(this.emailInput.getText().length());
        this.phoneNumberInput.setSelection(this.phoneNumberInput.getText().length());
    }

    /**
     * Returns false only when validation fails; database result codes are logged but never change
     * the return value. An update result code of 1 leads to inserting updatedInfo as a new profile
     * instead.
     */
    public boolean saveProfile() {
        this.updatedInfo.name = this.nameInput.getText().toString();
        this.updatedInfo.email = this.emailInput.getText().toString();
        this.updatedInfo.phoneNumber = this.phoneNumberInput.getText().toString();
        if (!this.validateFields()) {
            WpLogger.logVerbose(TAG, "validate failed");
            return false;
        }

        RequestResult reqResult = SpayDBManager.getInstance().execute(new UserProfileInfoUpdateHelper(this.originalInfo, this.updatedInfo));
        WpLogger.logInfo(TAG, "store() update requestResult result Code: " + reqResult.getResultCode());
        WpLogger.logInfo(TAG, "store() update requestResult result Message: " + reqResult.getResultMessage());
        // Fall back to inserting a new profile
        if (reqResult.getResultCode() == 1) {
            reqResult = SpayDBManager.getInstance().execute(new UserProfileInfoInsertHelper(this.updatedInfo));
            WpLogger.logInfo(TAG, "store() insert reqResult result Code: " + reqResult.getResultCode());
            WpLogger.logInfo(TAG, "store() insert reqResult result Message: " + reqResult.getResultMessage());
        }

        return true;
    }

    /**
     * On success, shows a toast and leaves the screen. On failure, which comes only from an
     * invalid email, marks the email field.
     */
    public void saveChanges() {
        if (this.saveProfile()) {
            Toast.makeText(activity, R.string.reg_myinfo_changes_saved, Toast.LENGTH_SHORT).show();
            this.returnToSettings();
        } else {
            this.showEmailError();
        }
    }

    /**
     * The return value tells onBackKey whether there are unsaved edits. While the fragment is not
     * resumed, it reports none and hides the row.
     */
    public boolean updateSaveButtons() {
        if (this.isResumed() && this.hasChanges()) {
            this.setLeftRightLayoutVisible(true);
            return true;
        } else {
            this.setLeftRightLayoutVisible(false);
            return false;
        }
    }

    /**
     * A null or empty email passes; any other email sets emailErrorShown before it is checked.
     */
    public boolean validateFields() {
        if (this.updatedInfo.email != null && this.updatedInfo.email.length() > 0) {
            this.emailErrorShown = true;
            return this.isValidEmail(this.updatedInfo.email);
        } else {
            return true;
        }
    }

    /**
     * Requires the host to be a SpayBaseActivity. The title is set only if the host provides an
     * action bar helper.
     */
    public void customizeActionBar() {
        ((SpayBaseActivity) this.activity).initActionBar();
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) this.activity).getActionBarHelper();

        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.set_my_information);
        }

    }

    /**
     * Marks this screen as current in SettingFragmentManager and builds the confirm dialog early,
     * so showConfirmDialog normally only has to show it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SettingFragmentManager.getInstance().setCurrentKey("myinfo");
        this.createConfirmDialog(this.getActivity());
    }

    /**
     * With unsaved edits, asks through the dialog; otherwise leaves directly.
     */
    @Override
    public void onBackKey() {
        if (this.updateSaveButtons()) {
            this.showConfirmDialog();
        } else {
            this.returnToSettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logDebug(TAG, "onCreateView");
        // Keeps this instance across configuration changes, so originalInfo and the other fields
        // survive while the views are rebuilt here.
        this.setRetainInstance(true);
        super.onCreateView(inflater, container, savedInstanceState);
        this.activity = this.getActivity();
        Context context = this.activity.getApplicationContext();
        context = this.activity.getApplicationContext();
        this.inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        this.rootView = inflater.inflate(R.layout.settings_myinfo, null);
        this.headerView = this.rootView.findViewById(R.id.header_layout);
        this.footerView = this.rootView.findViewById(R.id.footer_layout);
        this.accountLayout = footerView.findViewById(R.id.samsungaccount_layout);

        TextView samsungaccountRegistrationDateTitle = footerView.findViewById(R.id.samsungpay_registration_date_title);
        String registertitleStr = String.format(getString(R.string.setting_myinfo_pay_registration_date_new), getString(R.string.app_name));
        samsungaccountRegistrationDateTitle.setText(registertitleStr);
        samsungaccountRegistrationDateTitle.setContentDescription(registertitleStr);

        // initViews must run first, because loadDefaultValues writes into the inputs it finds.
        this.initViews();
        this.loadDefaultValues();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        this.dismissConfirmDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("356");
        WpLogger.logAsVerbose(TAG, "onResume()");
        super.onResume();
        this.customizeActionBar();
        // Re-evaluates the button row on return, unless the fragment is hidden.
        if (!this.isHidden()) {
            this.updateSaveButtons();
            WpLogger.logInfo(TAG, "onResume mConfirmDialog :" + this.confirmDialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CardHolderNameConfig.getInstance().applyTitle(this, rootView, R.string.set_my_information);
    }

    /**
     * Runs a delayed button action by Message.what: cancel behaves like back, and save saves.
     * Either is skipped if activity has not been set.
     */
    public class DelayedMessageRunnable implements Runnable {
        public Message message;

        public DelayedMessageRunnable(Message message) {
            this.message = message;
        }

        @Override
        public void run() {
            switch (this.message.what) {
                case MyInfoFragment.MSG_CANCEL_BTN_CLICK:
                    if (MyInfoFragment.this.activity != null) {
                        MyInfoFragment.this.onBackKey();
                    }
                    break;
                case MyInfoFragment.MSG_RIGHT_BTN_CLICK:
                    if (MyInfoFragment.this.activity != null) {
                        MyInfoFragment.this.requestSave();
                    }

                default:
            }
        }
    }

    /**
     * Standard length cap that also shows a toast whenever it trims or blocks input. The toast is
     * built once in the constructor with the limit in its text, and it reads the activity field,
     * so this filter must be created after onCreateView sets it. With limit 64 and 62 characters
     * present, pasting 5 keeps 2 and shows the toast.
     */
    public class MaxLengthFilter extends InputFilter.LengthFilter {
        public Toast lengthToast;

        public MaxLengthFilter(int maxLength) {
            super(maxLength);
            this.lengthToast = Toast.makeText(getActivity(), String.format(MyInfoFragment.this.activity.getResources().getString(R.string.reg_myinfo_max_number_of_char), maxLength), Toast.LENGTH_SHORT);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence filter = super.filter(source, start, end, dest, dstart, dend);
            if (filter != null) {
                WpLogger.logInfo(TAG, "MaxLengthInputFilter - filter catch");
                this.lengthToast.show();
            }

            return filter;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void requestSave() {
        this.saveChanges();
    }
}

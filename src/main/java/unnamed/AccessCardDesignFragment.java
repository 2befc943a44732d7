/*
 * Edits an access card's name and image. onCreateView builds an image adapter from the view
 * model's card and then wires the views. A radio group switches the image type between 0 and 1 and
 * refilters the adapter. The name field enforces a 20-character count and swaps the done button
 * for save and cancel buttons while it has focus. Done validates the name, writes name, image and
 * type to the view model, then goes back. A receiver registered in onResume and unregistered in
 * onPause watches input-method visibility and Bluetooth keyboard events, and clears the field's
 * focus after a short delay.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

/**
 * The fragment is its own listener for the type radio group and for the done, save and cancel
 * buttons.
 */
public class AccessCardDesignFragment extends BaseFragment3 implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    /**
     * Inflated layout; every view lookup in this class goes through it.
     */
    public View rootView;
    public RadioButton homeRadio;
    public RadioButton workRadio;
    public ImageView selectedImage;
    public EditText nameInput;
    public TextView nameCountView;
    public View buttonsContainer;
    public Button doneButton;

    public AccessCardDesignAdapter adapter;
    /**
     * 0 corresponds to the home radio and 1 to the work radio; the card's stored type replaces the
     * default unless it is -1.
     */
    public int selectedImageType = 0;
    /**
     * Non-null only while the name field has focus; it selects the field background and tells
     * onResume to reopen the soft input.
     */
    public View focusedView;
    /**
     * Last reported input-method window visibility from the receiver.
     */
    public boolean imeVisible = false;
    /**
     * Set from Bluetooth input-device broadcasts; it is true only when the reported state is 2.
     */
    public boolean keyboardAttached = false;
    public static final String TAG = AccessCardDesignFragment.class.getSimpleName();

    /**
     * Gives each image item half the spacing on both sides, so neighbours are a full spacing
     * apart; position 0 gets no left gap and position 3 no right gap.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public SpacingItemDecoration(final int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Integer division: a spacing of 16 gives 8 per side and a gap of 16, while 15 gives 7
            // per side and a gap of 14.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = 0;
            outRect.top = 0;

            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            }
            if (parent.getChildLayoutPosition(view) == 3) {
                outRect.right = 0;
            }
        }
    }

    public final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        // Returns the screen to its unfocused state: hides input, drops focus, resets the
        // background, and shows done in place of save and cancel.
        private void clearNameFocus() {
            hideSoftInput();
            if (focusedView != null) {
                focusedView.clearFocus();
                focusedView = null;
            }
            updateNameBackground();
            buttonsContainer.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();

            WpLogger.v(TAG, "onReceive, action= " + action);

            if ("ResponseAxT9Info".equals(action)) {
                // A missing extra counts as not visible.
                imeVisible = intent.getBooleanExtra("AxT9IME.isVisibleWindow", false);
            } else if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                boolean isKeyboard = intent.getBooleanExtra("android.bluetooth.profile.extra.isKeyboard", false);
                // Only keyboard devices change keyboardAttached; for them any state other than 2,
                // including the default -1, clears it.
                if (isKeyboard) {
                    int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                    keyboardAttached = state == 2;
                }
            }

            WpLogger.v(TAG, "onReceive, keyboard= " + keyboardAttached + ", inputMethod= " + imeVisible);

            // An attached hardware keyboard makes the soft-input flag false, so focus is cleared
            // below.
            if (keyboardAttached) {
                imeVisible = false;
            }
            if (!imeVisible) {
                // when the keyboard has been closed, but focus on name remains.
                // we should clear focus
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted 100 ms later on the main looper because clearNameFocus changes views. Any
                // broadcast received while no input method is visible triggers it.
                handler.postDelayed(this::clearNameFocus, 100);
            }
        }
    };

    /**
     * Adapter callback: marks the tapped position, shows its image in the preview and redraws all
     * items so the selection mark moves.
     */
    private void onImageSelected(final View view, final int position) {
        hideSoftInput();

        adapter.setSelectedPosition(position);
        selectedImage.setImageResource(adapter.getSelectedResId());
        adapter.notifyDataSetChanged();
    }

    /**
     * Focus shows save and cancel and hides done; losing focus reverses that and clears
     * focusedView.
     */
    private void onNameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            buttonsContainer.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            focusedView = v;
        } else {
            buttonsContainer.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            focusedView = null;
        }
        updateNameBackground();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void initImageAdapter() {
        AccessCard card = viewModel.getAccessCard();
        if (card == null) {
            return;
        }
        adapter = new AccessCardDesignAdapter(serviceHelper, this::onImageSelected);
        if (-1 != card.getImageType()) {
            selectedImageType = card.getImageType();
        }
        adapter.filterByType(selectedImageType);
        adapter.selectByName(card.getImageName());
    }

    /**
     * Trims the name; an empty name or one the view model reports as already used shows the error
     * background and stops. Otherwise it stores name, selected image and type, where neither radio
     * checked leaves the type unset, and navigates back.
     */
    public final void saveCardName() {
        WpLogger.v(TAG, "onDone");
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            // show error edit line
            showErrorBackground();
            return;
        }

        // if name exists, show a message
        if (viewModel.isSameCardName(name)) {
            serviceHelper.showToast(getString(R.string.access_card_design_name_already_exist));
            showErrorBackground();
            return;
        }

        viewModel.setCardName(name);
        viewModel.setImageName(adapter.getSelectedName());
        if (homeRadio.isChecked()) {
            viewModel.setImageType(0);
        } else if (workRadio.isChecked()) {
            viewModel.setImageType(1);
        }
        serviceHelper.onBackPressed();
    }

    /**
     * Only focus decides the background, so a previous error background is replaced on the next
     * focus or text change.
     */
    public final void updateNameBackground() {
        int idRes = (focusedView != null ? R.drawable.access_card_edit_focused_bg : R.drawable.access_card_edit_default_bg);
        nameInput.setBackgroundResource(idRes);
    }

    public final void showErrorBackground() {
        nameInput.setBackgroundResource(R.drawable.access_card_edit_error_bg);
    }

    /**
     * Syncs both radios with selectedImageType and refreshes the preview from the adapter's
     * current selection.
     */
    public final void updateRadioState() {
        homeRadio.setChecked(0 == selectedImageType);
        workRadio.setChecked(1 == selectedImageType);

        selectedImage.setImageResource(adapter.getSelectedResId());
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initNameInput() {
        nameInput = rootView.findViewById(R.id.access_card_design_input);
        nameInput.setBackground(ResourceUtils.getDrawable(serviceHelper, R.drawable.access_card_edit_selector));
        nameInput.setTextColor(ResourceUtils.getColor(serviceHelper, R.color.access_card_edit_text_color));
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows a counter such as "5/20" after every edit.
                nameCountView.setText(getResources().getString(
                        R.string.access_card_design_name_character_count, s.length(),
                        20));

                // At 20 characters the counter turns to the error color and the field shows the
                // error background; below that, colors follow focus.
                if (s.length() >= 20) {
                    nameCountView.setTextColor(ResourceUtils.getColor(serviceHelper, R.color.access_card_edit_text_error_color));
                    showErrorBackground();
                } else {
                    nameCountView.setTextColor(ResourceUtils.getColor(serviceHelper,
                            R.color.access_card_edit_text_design_count_color));
                    updateNameBackground();
                }
            }
        });

        nameInput.setOnFocusChangeListener((v, hasFocus) -> onNameFocusChanged(v, hasFocus));
        // Clearing the last saved name on each setup makes cancel fall back to the card's stored
        // name until save is pressed.
        AccessCardPreferences.getInstance().setLastSavedCardName("");
        AccessCard card = viewModel.getAccessCard();
        if (card == null) {
            return;
        }
        String displayName = card.getCardName();
        String hintStr = getString(R.string.access_card_design_text_hint);
        // With no stored name the default hint is shown and the field stays empty.
        nameInput.setHint(TextUtils.isEmpty(displayName) ? hintStr : displayName);
        if (!TextUtils.isEmpty(displayName)) {
            nameInput.setText(displayName);
        }
        // The toast is built once and handed, with the same limit of 20, to the length-filter
        // helper.
        String toastMsg =
                getString(R.string.access_card_design_card_name_exceed_limit,
                        20);
        Toast toast = Toast.makeText(serviceHelper, toastMsg, Toast.LENGTH_SHORT);
        ActivityUtils.setInputMaxLengthFilter(nameInput, 20,
                toast);
    }

    /**
     * The adapter must already exist because it is attached to the recycler here and read by
     * updateRadioState.
     */
    public void initViews() {
        rootView.findViewById(R.id.access_card_design_view).setBackground(
                ResourceUtils.getDrawable(serviceHelper, R.color.winset_theme_background_color));
        RecyclerView imageRecycler = rootView.findViewById(R.id.rv_access_card_design_container);
        imageRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imageRecycler.setAdapter(adapter);
        int images = getResources().getDimensionPixelSize(R.dimen.access_card_design_style_spacing);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(images);
        imageRecycler.addItemDecoration(itemDecoration);

        homeRadio = rootView.findViewById(R.id.acess_card_design_rb_home);
        homeRadio.setBackground(ResourceUtils.getDrawable(serviceHelper, R.drawable.access_card_design_tab_selector));
        homeRadio.setTextColor(ResourceUtils.getColorStateList(serviceHelper, R.color.access_card_design_tab_color_selector));

        workRadio = rootView.findViewById(R.id.acess_card_design_rb_work);
        workRadio.setBackground(ResourceUtils.getDrawable(serviceHelper, R.drawable.access_card_design_tab_selector));
        workRadio.setTextColor(ResourceUtils.getColorStateList(serviceHelper, R.color.access_card_design_tab_color_selector));

        selectedImage = rootView.findViewById(R.id.access_card_design_selected_image);

        // Runs before the radio group listener is attached, so setting the initial radio does not
        // trigger onCheckedChanged and reset the selection to position 0.
        updateRadioState();
        RadioGroup radioGroup = rootView.findViewById(R.id.access_card_design_rg_container);
        radioGroup.setOnCheckedChangeListener(this);

        TextView title = rootView.findViewById(R.id.access_card_design_name_title);
        title.setText(R.string.access_card_design_text_name);
        title.setTextColor(ResourceUtils.getColor(serviceHelper, R.color.color_000000_e5e5e5));

        nameCountView = rootView.findViewById(R.id.access_card_design_name_count);
        // The counter starts at 0/20; initNameInput's watcher updates it if stored text is set.
        nameCountView
                .setText(getResources().getString(R.string.access_card_design_name_character_count,
                        0, 20));
        nameCountView.setTextColor(ResourceUtils.getColor(serviceHelper, R.color.color_9d9d9d_9c9c9c));

        initNameInput();

        buttonsContainer = rootView.findViewById(R.id.access_card_design_btn_view);

        Button saveBtn = rootView.findViewById(R.id.access_card_design_btn_save);
        saveBtn.setTextColor(ResourceUtils.getColor(serviceHelper, R.color.color_010101_fafafa));
        saveBtn.setOnClickListener(this);

        Button cancelBtn = rootView.findViewById(R.id.access_card_design_btn_cancel);
        cancelBtn.setTextColor(ResourceUtils.getColor(serviceHelper, R.color.color_010101_fafafa));
        cancelBtn.setOnClickListener(this);

        doneButton = rootView.findViewById(R.id.access_card_design_btn_done);
        doneButton.setTextColor(ResourceUtils.getColor(serviceHelper, R.color.color_010101_fafafa));
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        WpLogger.v(TAG, "onCheckedChanged");
        if (R.id.acess_card_design_rb_home == checkedId) {
            selectedImageType = 0;
        } else if (R.id.acess_card_design_rb_work == checkedId) {
            selectedImageType = 1;
        }

        adapter.setSelectedPosition(0);
        adapter.filterByType(selectedImageType);

        updateRadioState();

        hideSoftInput();
    }

    /**
     * Done saves and returns at once; save and cancel first drop focus and hide the soft input.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (R.id.access_card_design_btn_done == id) {
            saveCardName();
            return;
        }

        focusedView = null;
        updateNameBackground();

        // hide soft input when click other item
        hideSoftInput();

        // Save requires a Bluetooth connection and only records the trimmed name as the last saved
        // name; only done writes to the view model.
        if (R.id.access_card_design_btn_save == id) {
            // check bt connection
            if (!ActivityUtils.checkBTConnectionWithPopup(serviceHelper)) {
                WpLogger.d(TAG, "no BT connection with popup");
                return;
            }

            String stuff = nameInput.getText().toString().trim();
            if (!TextUtils.isEmpty(stuff)) {
                AccessCardPreferences.getInstance().setLastSavedCardName(stuff);
            }
        } else if (R.id.access_card_design_btn_cancel == id) {
            // Cancel restores the last saved name if there is one, otherwise the card's stored
            // name.
            String lastName = AccessCardPreferences.getInstance().getLastSavedCardName();
            if (!TextUtils.isEmpty(lastName)) {
                nameInput.setText(lastName);
                return;
            }

            AccessCard card = viewModel.getAccessCard();
            if (card == null) {
                WpLogger.d(TAG, "onClick, card is null");
                return;
            }
            nameInput.setText(card.getCardName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.v(TAG, "onCreateView");

        serviceHelper.setActionBarSubtitleRes(R.string.access_card_design_title);
        rootView = inflater.inflate(R.layout.access_card_fragment_design, container, false);

        initImageAdapter();
        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Adapter may be null when no card existed, hence the check.
            adapter.clearCache();
        }
    }

    @Override
    public void onPause() {
        WpLogger.v(TAG, "onPause");

        // Unregistering is skipped for a destroyed activity, matching onResume, which also skips
        // registration in that case.
        if (!ActivityUtils.isActivityDestroyed(serviceHelper)) {
            if (focusedView != null) {
                hideSoftInput();
            }
            serviceHelper.unregisterReceiver(keyboardReceiver);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        WpLogger.v(TAG, "onResume");
        super.onResume();

        if (ActivityUtils.isActivityDestroyed(serviceHelper)) {
            WpLogger.d(TAG, "onResume, activity is destroyed");
            return;
        }

        // Reopens the soft input if the name field still had focus when the fragment paused.
        if (focusedView != null) {
            showSoftInput();
        }

        // Registers for the input-method visibility broadcast and for Bluetooth input connection
        // changes handled by keyboardReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ResponseAxT9Info");
        filter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        serviceHelper.registerReceiver(keyboardReceiver, filter);
    }

    public final void hideSoftInput() {
        // Both helpers act on the name field, the only text input on this screen.
        ActivityUtils.setSoftInputVisibility(nameInput, false, 0);
    }

    public final void showSoftInput() {
        ActivityUtils.setSoftInputVisibility(nameInput, true,
                InputMethodManager.SHOW_IMPLICIT);
    }
}

/*
 * Lets the user enter a phone number in three numeric fields of 3, 4 and 4 digits inside a
 * RecyclerView, moving focus between them as they type. Each holder's touch, editor-action, key
 * and text listeners share the static focusPosition and the adapter's focusView, and find
 * neighbours in editTexts by position. Filling a field jumps forward, Delete at the start of a
 * field jumps back, and Next or Done advances or ends editing. After a move, updateFocusStyle
 * repaints the backgrounds.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;

public class PhoneNumberAdapter extends RecyclerView.Adapter {
    public static final String TAG = "l15";

    /**
     * Static, so it is shared by every instance of this adapter. -1 means no field has been
     * touched yet.
     */
    public static int focusPosition = -1;
    /**
     * The field that most recently got a focus event. setKeyboardVisible targets it and does
     * nothing while it is null.
     */
    public View focusView;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Records the last value passed to setKeyboardVisible, not the keyboard's real state.
     */
    public boolean keyboardVisible = false;
    public final ArrayList<EditText> editTexts;

    @SuppressLint("NotifyDataSetChanged")
    public PhoneNumberAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Filled by onBindViewHolder, one entry per item. Lookups by focus position assume index 0 to 2
        // matches the item position.
        this.editTexts = new ArrayList(3);
        notifyDataSetChanged();
    }

    public class PhoneNumberViewHolder extends RecyclerView.ViewHolder {
        public EditText editText;

        @SuppressLint("ClickableViewAccessibility")
        public PhoneNumberViewHolder(View v) {
            super(v);
            editText = (EditText) v.findViewById(R.id.transit_phone_number);

            editText.setOnTouchListener((View.OnTouchListener) (view, motionEvent) -> onTouch(view, motionEvent));
            editText.setOnEditorActionListener((TextView.OnEditorActionListener) (view, keyCode, keyEvent) -> onEditorAction(view, keyCode, keyEvent));
            editText.setOnKeyListener((View.OnKeyListener) (view, keyCode, keyEvent) -> onKey(view, keyCode, keyEvent));

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Until a touch has set focusPosition, edits never move focus.
                    if (getFocusPosition() == -1) {
                        return;
                    }

                    WpLogger.logVerbose(TAG, "afterTextChanged, position: " + getFocusPosition());
                    // The limit comes from the focused position, not from the field this watcher
                    // belongs to: 3 digits for the first field, 4 for the others.
                    final int inputMaxLength = getFocusPosition() == 0 ? 3 : 4;
                    EditText focusView = (EditText) getFocusView(PhoneNumberAdapter.this);
                    if (null == focusView) {
                        WpLogger.logDebug(TAG, "afterTextChanged, focusView is null");
                        return;
                    }

                    // Example: typing the third digit into field 0 brings its length to 3, so
                    // focus moves to field 1 with the cursor after any text already there.
                    if (editable.length() >= inputMaxLength) {
                        // The last field has nowhere to go, so reaching its limit keeps focus
                        // where it is.
                        if (getFocusPosition() == 2) {
                            WpLogger.logDebug(TAG, "onKey, position is MAX");
                            return;
                        }

                        // nextFocusPosition increments the shared position before the lookup, so
                        // it already names the new field. An index past the bound fields throws
                        // IndexOutOfBoundsException.
                        EditText nextView = (EditText) getEditTexts(PhoneNumberAdapter.this).get(nextFocusPosition());
                        if (nextView == null) {
                            WpLogger.logDebug(TAG, "afterTextChanged, nextView is null");
                            return;
                        }

                        setFocusView(PhoneNumberAdapter.this, nextView);
                        nextView.requestFocus();
                        Editable text = nextView.getText();
                        if (text != null) {
                            nextView.setSelection(text.length());
                        }
                        updateFocusStyle();
                    }
                }
            });
        }

        private boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // On ACTION_DOWN the touched row becomes the focus position and the focusView. The
                // keyboard is then requested and the styles are repainted.
                setFocusPosition(this.getLayoutPosition());
                WpLogger.logVerbose(TAG, "onTouch, position: " + getFocusPosition());
                EditText focusView = (EditText) view;
                if (null == focusView) {
                    WpLogger.logDebug(TAG, "onTouch, focusView is null");
                    return false;
                }

                setFocusView(PhoneNumberAdapter.this, focusView);
                setKeyboardVisible(true);
                focusView.requestFocus();
                updateFocusStyle();
            }
            // Returning false leaves the touch to the EditText, so it still places the cursor as
            // usual.
            return false;
        }

        private boolean onEditorAction(TextView editText, int keyCode, KeyEvent keyEvent) {
            WpLogger.logVerbose(TAG, "onEditorAction, actionId: " + keyCode);
            EditText focusView = (EditText) editText;
            setFocusView(PhoneNumberAdapter.this, focusView);

            if (null == focusView) {
                WpLogger.logDebug(TAG, "onEditorAction, focusView is null");
                return false;
            }
            // Next at position 2 returns true, consuming the action. Elsewhere it moves focus one
            // field on, with the cursor at the end of that field's text.
            if (keyCode == EditorInfo.IME_ACTION_NEXT) {
                if (getFocusPosition() == 2) {
                    WpLogger.logDebug(TAG, "onEditorAction, position is MAX");
                    return true;
                }

                EditText nextView = (EditText) getEditTexts(PhoneNumberAdapter.this).get(nextFocusPosition());
                setFocusView(PhoneNumberAdapter.this, nextView);
                if (null == nextView) {
                    WpLogger.logDebug(TAG, "onEditorAction, nextView is null");
                    return false;
                }
                nextView.requestFocus();
                Editable text = nextView.getText();
                if (text != null) {
                    nextView.setSelection(text.length());
                }
            } else if (keyCode == EditorInfo.IME_ACTION_DONE) {
                // Done clears focusView, so setKeyboardVisible does nothing until a field is
                // touched again.
                setFocusView(PhoneNumberAdapter.this, null);
            }

            // Next and Done both end here: the field that fired the action is asked to drop focus
            // and the backgrounds are repainted. Returning false lets the default handling of the
            // action run as well.
            focusView.clearFocus();
            updateFocusStyle();
            return false;
        }

        private boolean onKey(View editText, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                WpLogger.logVerbose(TAG, "onKey, position: " + getFocusPosition());
                EditText focusView = (EditText) editText;
                setFocusView(PhoneNumberAdapter.this, focusView);

                if (null == focusView) {
                    WpLogger.logDebug(TAG, "onKey, focusView is null");
                    return false;
                }

                WpLogger.logVerbose(TAG, "onKey, keyCode: " + keyCode);
                // Delete only counts with an empty selection at index 0, that is, the cursor
                // before the first character. It then moves to the previous field instead of
                // deleting. Example: Delete at the start of field 2 puts the cursor after the last
                // digit of field 1.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && focusView.getSelectionStart() == 0 && focusView.getSelectionEnd() == 0) {
                    // The first field has no previous one, so Delete there is left to the
                    // EditText.
                    if (getFocusPosition() == 0) {
                        WpLogger.logDebug(TAG, "onKey, position is 0");
                        return false;
                    }

                    focusView.clearFocus();
                    // previousFocusPosition decrements the shared position before the lookup.
                    EditText nextView = (EditText) getEditTexts(PhoneNumberAdapter.this).get(previousFocusPosition());
                    setFocusView(PhoneNumberAdapter.this, nextView);
                    if (null == nextView) {
                        WpLogger.logDebug(TAG, "onKey, nextView is null");
                        return false;
                    }

                    nextView.requestFocus();
                    Editable text = nextView.getText();
                    if (text != null) {
                        nextView.setSelection(text.length());
                        updateFocusStyle();
                    }
                }
            }
            // Always returns false, so the key event still reaches the EditText even after a jump.
            return false;
        }
    }


    @Override
    public int getItemCount() {
        // Fixed at three segments. The rest of the class treats position 0 as the first segment
        // and position 2 as the last.
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.transit_card_phone_number_item, parent, false);
        return new PhoneNumberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhoneNumberViewHolder viewHolder = (PhoneNumberViewHolder) holder;
        viewHolder.editText.setIncludeFontPadding(false);
        // Only the last field offers Done. The others offer Next, which onEditorAction turns into
        // a jump.
        viewHolder.editText.setImeOptions(position == 2 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        viewHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        int resourceToUse = position == 0 ?
                R.dimen.transit_phone_number_large_padding :
                R.dimen.transit_phone_number_small_padding;

        int paddingLeft = context.getResources().getDimensionPixelSize(resourceToUse);
        viewHolder.editText.setPadding(paddingLeft, 0, 0, 0);
        // Passes 3 for the first field and 4 for the others, the same numbers afterTextChanged and
        // getPhoneNumber use for each position.
        ViewUtils.setInputMaxLengthFilter(viewHolder.editText, position == 0 ? 3 : 4, null);
        // A rebind replaces the entry for its position; a first bind appends.
        if (position < editTexts.size()) {
            editTexts.set(position, viewHolder.editText);
        } else {
            editTexts.add(viewHolder.editText);
        }
    }

    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int itemMargin;

        public ItemSpacingDecoration(Context context) {
            this.itemMargin = context.getResources().getDimensionPixelSize(R.dimen.transit_phone_number_item_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            outRect.top = 0;
            // Each item gets half the margin on both sides, so neighbours end up a full margin
            // apart, and the outer edges of positions 0 and 2 get none. Example: a 16 px margin
            // gives 0 and 8 for the first item, 8 and 8 for the middle, and 8 and 0 for the last.
            // An odd margin loses a pixel to integer division.
            outRect.left = outRect.right = itemMargin / 2;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            }
            if (parent.getChildLayoutPosition(view) == 2) {
                outRect.right = 0;
            }
        }
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new ItemSpacingDecoration(this.context);
    }

    /**
     * Joins the fields in list order. It returns an empty string if any field is too short, and
     * also when no field has been bound. Example: 010, 1234 and 5678 give 01012345678.
     */
    public String getPhoneNumber() {
        StringBuilder phoneNumber = new StringBuilder();
        int position = 0;
        for (EditText editText : editTexts) {
            // first edit text needs at least 3 digits, the other edit texts at least 4
            int minimumLength = position == 0 ? 3 : 4;
            if (editText.getText() == null) {
                return "";
            }
            String text = editText.getText().toString();
            if (text.length() < minimumLength) {
                return "";
            }
            phoneNumber.append(text);
            position++;
        }
        return phoneNumber.toString();
    }

    public void updateFocusStyle() {
        for (EditText editText : editTexts) {
            // Repaints each field from its real focus state, which also replaces the error style
            // set by showErrorStyle.
            editText.setBackgroundResource(editText.isFocused() ?
                    R.drawable.transit_edit_focus_background :
                    R.drawable.transit_edit_default_background);
        }
    }

    public void showErrorStyle() {
        for (EditText editText : editTexts) {
            // The error style lasts until the next updateFocusStyle, and every focus move calls
            // that.
            editText.setBackgroundResource(R.drawable.transit_edit_error_background);
        }
    }

    public void setKeyboardVisible(boolean visibility) {
        if (null == focusView) {
            return;
        }

        keyboardVisible = visibility;
        ViewUtils.setSoftInputVisibility(focusView, visibility, visibility ? InputMethodManager.SHOW_IMPLICIT : 0);
    }

    public boolean isKeyboardVisible() {
        return this.keyboardVisible;
    }

    public static int getFocusPosition() {
        return focusPosition;
    }

    public static int setFocusPosition(int position) {
        focusPosition = position;
        return focusPosition;
    }

    /**
     * Both step methods change the shared position and return the new value without bounds checks.
     * Callers test for 0 or 2 first.
     */
    public static int nextFocusPosition() {
        focusPosition++;
        return focusPosition;
    }

    public static int previousFocusPosition() {
        focusPosition--;
        return focusPosition;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors that take the adapter explicitly. The view holders use them to read and
     * write the outer adapter's focus state.
     */
    public static View getFocusView(PhoneNumberAdapter phoneNumberAdapter) {
        return phoneNumberAdapter.focusView;
    }

    public static View setFocusView(PhoneNumberAdapter phoneNumberAdapter, View view) {
        phoneNumberAdapter.focusView = view;
        return view;
    }

    public static ArrayList getEditTexts(PhoneNumberAdapter phoneNumberAdapter) {
        return phoneNumberAdapter.editTexts;
    }
}

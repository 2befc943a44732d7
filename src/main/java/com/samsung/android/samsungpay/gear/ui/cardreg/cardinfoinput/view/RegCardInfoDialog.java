/*
 * Static helpers that build and show the dialogs of the card-info step: card-info errors, CVC
 * help, a cardholder-name correction and an unsupported-card notice. Only the card-info error
 * dialog is tracked, through sCurrentDialog, so a new error replaces the one on screen instead of
 * stacking on top of it. The buttons call back into the number layout, the adapter, a
 * caller-supplied button or the activity's scenarioManager. Most entry points return without
 * showing anything when the activity is no longer usable.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.AbstractRegCardInfoFragment;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.RegCardInfoMvpView;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import unnamed.ActivityUtil;
import unnamed.CardHolderNameUtil;
import unnamed.PlatformSelector;
import unnamed.SDialog;
import unnamed.SupportLinks;
import unnamed.TtsLinkHelper;
import unnamed.WpLogger;

public class RegCardInfoDialog {
    /**
     * Holds the error dialog most recently shown by setCardInfoErr, or null. It is shared by every
     * caller in the process.
     */
    public static SDialog sCurrentDialog;

    public static void setCardInfoErr(RegistrationActivity activity, RegCardInfoNumberLayout numberLayout, AbstractRegCardInfoFragment fragment, int result) {
        WpLogger.debug("RegCardInfoDialog", "setCardInfoErr - mResult : " + result);
        // The reference is taken and cleared before the activity check. An invalid activity
        // therefore still drops the old reference, but that dialog is not dismissed.
        SDialog dialog = sCurrentDialog;
        sCurrentDialog = null;
        if (ActivityUtil.isActivityInvalid(activity)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            // A failed dismiss is logged and the method goes on, so the new dialog is still shown.
            try {
                dialog.dismiss();
            } catch (Exception e2) {
                WpLogger.error("RegCardInfoDialog", "Exception : " + e2);
            }
        }
        SDialog sDialog = new SDialog(activity);
        // Results 20 and 21 select the unsupported-issuer dialog. It is not cancelable and carries
        // an optional issuer link. Any other result, for example 5, gives the generic
        // incorrect-info dialog, which can be cancelled.
        if (result == 20 || result == 21) {
            sDialog.setTitle(activity.getResources().getString(R.string.CARD_ISSUER_NOT_SUPPORTED));
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View issuerView = layoutInflater.inflate(R.layout.spay_alert_dialog_with_link, null);
            String msg = activity.getResources().getString(R.string.CARD_ISSUER_NOT_SUPPORTED_MSG);
            TextView msgView = (TextView) issuerView.findViewById(R.id.msg);
            msgView.setText(msg);
            TextView textLink = (TextView) issuerView.findViewById(R.id.text_link);
            String url = SupportLinks.supportedIssuerURL();
            WpLogger.info("RegCardInfoDialog", "unsupported card issuer : " + url);
            // With no URL the link is made INVISIBLE, so it keeps its space in the layout.
            if (TextUtils.isEmpty(url)) {
                textLink.setVisibility(View.INVISIBLE);
            } else {
                new TtsLinkHelper(textLink, 1).setText(R.string.view_supported_card_issuers).setTarget(url);
            }
            sDialog.setContentView(issuerView);
            sDialog.setCanceledOnTouchOutside(false);
            sDialog.setCancelable(false);
        } else {
            sDialog.setTitle(activity.getResources().getString(R.string.CARD_INFO_INCORRECT_TITLE)).setMessage(activity.getResources().getString(R.string.CARD_INFO_INCORRECT_MSG));
            sDialog.setCanceledOnTouchOutside(true);
            sDialog.setCancelable(true);
        }
        // Both variants share this button: it marks the first card-number field as an error, moves
        // focus to it, then dismisses the dialog. This happens only when a number layout was
        // passed in.
        sDialog.setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog2, int which) {
                RegCardInfoNumberLayout regCardInfoNumberLayout = numberLayout;
                if (regCardInfoNumberLayout != null) {
                    regCardInfoNumberLayout.setErrorForId(R.id.edit_card_number1, true);
                    numberLayout.requestCardNumberFocus(R.id.edit_card_number1);
                }
                dialog2.dismiss();
            }
        });
        // Stored before show(), so a later call can find this dialog and dismiss it.
        sCurrentDialog = sDialog;
        sDialog.show();
    }

    public static void showCvcQuestionDialog(AbstractRegCardInfoFragment fragment, View view, final DialogInterface.OnDismissListener onDismissListener) {
        SDialog sDialog = new SDialog(fragment.getHostActivity());
        View layout = View.inflate(fragment.getHostActivity().getApplicationContext(), R.layout.register_edit_card_question, null);
        // The Amex-specific hint block is shown only when the presenter reports an Amex card, and
        // hidden otherwise.
        if (fragment.getPresenter().isAmexCard()) {
            layout.findViewById(R.id.cvc_hint_layout_amex).setVisibility(View.VISIBLE);
        } else {
            layout.findViewById(R.id.cvc_hint_layout_amex).setVisibility(View.GONE);
        }
        LinearLayout dialog_content = (LinearLayout) sDialog.findViewById(R.id.contentView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog_content.getLayoutParams();
        // The dialog content area stretches to the full width.
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialog_content.setLayoutParams(layoutParams);
        sDialog.setTitleRes(R.string.reg_edit_cvc_dialog);
        sDialog.setContentView(layout);
        sDialog.setPositiveButtonText(fragment.getResources().getString(R.string.ok_dialog_button), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dismiss listener is optional; with null, dismissal triggers nothing extra.
        if (onDismissListener != null) {
            sDialog.setOnDismissListener(onDismissListener);
        }
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setCancelable(true);
        PlatformSelector.setAnchor(sDialog.getDialog(), view);
        sDialog.show();
    }

    public static SDialog buildCardHolderDialog(Activity activity, String holderName, final DialogInterface.OnClickListener listener) {
        // Returns null instead of a dialog when the activity is null, finishing or destroyed, so
        // callers must check for null before showing it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            WpLogger.error("RegCardInfoDialog", "buildCardHolderDialog activity is null");
            return null;
        }
        String dialogMsg = activity.getString(R.string.reg_edit_cardholder_guide_msg, new Object[]{holderName});
        SDialog sDialog = new SDialog(activity);
        sDialog.setMessage(dialogMsg);
        // Not cancelable: the dialog closes only through OK, which calls the supplied listener.
        sDialog.setCancelable(false);
        sDialog.setPositiveButton(R.string.ok_dialog_button, listener);
        return sDialog;
    }

    public static void showCardHolderGuide(RegCardInfoData regCardInfoData, final RegistrationActivity activity, final RegCardInfoMvpView mvpView, Button button) {
        // When the name already passes CardHolderNameUtil.isValid, no dialog is shown.
        if (CardHolderNameUtil.isValid(regCardInfoData.getHolderName())) {
            return;
        }
        // The dialog message and the value written back on OK are the same formatted name, so the
        // user confirms exactly what will be stored.
        final String user_entry = CardHolderNameUtil.format(regCardInfoData.getHolderName());
        SDialog cardHolderDialog = buildCardHolderDialog(activity, user_entry, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                mvpView.getAdapter().setHolderName(user_entry);
                // After the corrected name is stored, the given button is clicked by code, which
                // re-runs whatever action it triggers.
                button.performClick();
            }
        });
        if (cardHolderDialog != null) {
            cardHolderDialog.show();
        }
    }

    public static void showNotSupportedMstCard(RegistrationActivity activity, String cardName) {
        if (ActivityUtil.isActivityInvalid(activity)) {
            return;
        }
        String title = activity.getResources().getString(R.string.CARD_NOT_SUPPORTED);
        // The card name is passed twice because the format string takes two arguments.
        String message = String.format(activity.getResources().getString(R.string.REG_NOT_SUPPORTED_MST_CARD_IN_NFC_ONLY_DEVICE_MSG), cardName, cardName);
        SDialog dialog = new SDialog(activity);
        // The title is set only when its string is non-empty; otherwise the dialog shows just the
        // message.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                RegCardInfoDialog.onOkClick(activity, dialogInterface, i);
            }
        });
        dialog.setPositiveButton(R.string.reg_done_add_another_card, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                RegCardInfoDialog.onAddAnotherCardClick(activity, dialogInterface, i);
            }
        });
        dialog.setMessage(message);
        // Not cancelable, so the user has to choose: OK completes registration, and the other
        // button starts adding another card.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void onOkClick(RegistrationActivity activity, DialogInterface dialog, int which) {
        activity.scenarioManager.completeRegistration();
    }

    /**
     * Calls addAnotherCard with false.
     */
    public static void onAddAnotherCardClick(RegistrationActivity activity, DialogInterface dialog, int which) {
        activity.scenarioManager.addAnotherCard(false);
    }
}

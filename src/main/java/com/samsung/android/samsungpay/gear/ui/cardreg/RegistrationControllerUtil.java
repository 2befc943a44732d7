/*
 * Shows registration dialogs for a RegistrationController: one message dialog at a time, whose
 * button actions are chosen by the message string ID, and a single blocking progress dialog that
 * each call replaces. Both reach the activity through the controller and do nothing when
 * ActivityUtil reports it invalid. showProgressDialog2 also reads the controller's status, so that
 * under the US service type enrollment and terms requests show their own messages. focusEditText
 * hands the keyboard back to an input field after a dialog closes through the neutral button or a
 * cancel.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.R;

import unnamed.ActivityUtil;
import unnamed.BaseDialog;
import unnamed.DialogBuilder;
import unnamed.PermissionChecker2;
import unnamed.PropertyStore2;
import unnamed.SDialog;
import unnamed.ServiceTypeHelper;
import unnamed.SpayCommonUtils;
import unnamed.StatusCodes;
import unnamed.WpLogger;

/*
 define common methods used by RegistrationController.java
 */
class RegistrationControllerUtil {
    /**
     * Back-reference that supplies the activity, its scenario manager and the current status.
     */
    public RegistrationController controller;
    public final String tag = RegistrationController.class.getSimpleName();
    /**
     * The one message dialog; the neutral button and cancel clear it, and isDialogShowing checks
     * it to refuse a second dialog.
     */
    public SDialog dialog;
    /**
     * Last shown progress dialog; each showProgressDialog2 call replaces or clears it.
     */
    public BaseDialog progressDialog;

    public RegistrationControllerUtil(RegistrationController controller) {
        this.controller = controller;
    }

    /**
     * view, when it is an EditText, gets focus back after the neutral button or a cancel.
     * messageStringId must be a valid string resource, because the message is always resolved,
     * even when the title is skipped with ID 0.
     */
    public void showDialog(final int titleStringId, final int messageStringId, final int posBtnStringId, final int negBtnStringId, final View view) {
        if (ActivityUtil.isActivityInvalid(controller.getActivity()) || controller.getActivity().scenarioManager == null) {
            WpLogger.logDebug(tag, "createDialog() - No activity or it is finishing or destroyed");
            return;
        }

        // A request made while a dialog is showing is dropped, not queued.
        if (isDialogShowing()) {
            WpLogger.logInfo(tag, "Dialog is already exist");
            return;
        }

        SDialog newDialog = new SDialog(controller.getActivity());

        if (0 != titleStringId) {
            newDialog.setTitle(controller.getActivity().getResources().getString(titleStringId));
        }
        newDialog.setMessage(controller.getActivity().getResources().getString(messageStringId));

        // The positive button is added only for a non-zero ID, and its action depends on which
        // message the dialog shows; any other message gets a button that does nothing.
        if (posBtnStringId != 0) {
            newDialog.setPositiveButtonText(controller.getActivity().getResources().getString(posBtnStringId), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Confirmed cancel logs the event and cancels the whole flow through the
                    // scenario manager.
                    if (messageStringId == R.string.reg_cancel_msg) {
                        SpayCommonUtils.logBigData("400", "4012", -1, null);
                        controller.getActivity().scenarioManager.cancelFlow();
                    } else if (messageStringId == R.string.reg_incomplete_msg) {
                        SpayCommonUtils.logBigData("155", "1553", -1, null);

                        PropertyStore2 ps = PropertyStore2.getInstance();
                        // The stage is raised to STATUS_DONE only when it is lower, never lowered,
                        // before the flow moves to IDV, reports RESULT_OK and finishes.
                        if (ps.getStage() < StatusCodes.STATUS_DONE) {
                            WpLogger.logAsVerbose(tag, "RegIDnV : later clicked, set init state as " + StatusCodes.STATUS_DONE);
                            ps.setStage(StatusCodes.STATUS_DONE);
                        }
                        controller.getActivity().scenarioManager.goToIdv(null);
                        controller.getActivity().setResult(Activity.RESULT_OK);
                        controller.getActivity().scenarioManager.finishFlow();
                    } else if (messageStringId == R.string.INTERNAL_SERVER_ERROR) {
                        WpLogger.logInfo(tag, "RegError : Card is deleted during card registration OR temporarily unavailable");
                        controller.getActivity().scenarioManager.finishFlow();
                    } else if (messageStringId == R.string.error_gear_connection) {
                        arg0.dismiss();
                        controller.getActivity().finish();
                    } else if (messageStringId == R.string.permission_popup_msg) {
                        arg0.dismiss();
                        PermissionChecker2.openAppSettings(controller.getActivity());
                    }
                }
            });
        }
        // The second button is added as a neutral button; it logs, refocuses the field, dismisses
        // and clears dialog so the next showDialog can run.
        if (negBtnStringId != 0) {
            newDialog.setNeutralButtonText(controller.getActivity().getResources().getString(negBtnStringId), (arg0, arg1) -> {
                focusEditText(view);
                if (messageStringId == R.string.reg_cancel_msg) {
                    SpayCommonUtils.logBigData("400", "4011", -1, null);
                } else if (messageStringId == R.string.reg_incomplete_msg) {
                    SpayCommonUtils.logBigData("155", "1552", -1, null);
                }
                arg0.dismiss();
                dialog = null;
            });
        }

        //call back when dialog is canceled without pressing button, such as useless area touch
        newDialog.setOnCancelListener(arg0 -> {
            // A cancel from back or an outside touch does the same as the neutral button, without
            // the explicit dismiss.
            focusEditText(view);
            if (messageStringId == R.string.reg_cancel_msg) {
                SpayCommonUtils.logBigData("400", "4011", -1, null);
            } else if (messageStringId == R.string.reg_incomplete_msg) {
                SpayCommonUtils.logBigData("155", "1552", -1, null);
            }
            dialog = null;
        });

        // Stored before show() so that isDialogShowing sees it at once; outside touches cancel it
        // through the listener above.
        dialog = newDialog;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Dismisses only a stored dialog that is showing; the field itself is not cleared here.
     */
    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Removes the previous progress dialog on every call, then shows a new one when isShow is
     * true. Returns false only when a requested dialog could not be shown (invalid activity,
     * builder returned null, or an exception); hiding returns true.
     */
    public boolean showProgressDialog2(boolean isShow) {
        WpLogger.logVerbose(tag, "showProgressDialog() called, isShow = " + isShow);
        BaseDialog existingProgressDialog = progressDialog;
        // The field is cleared before dismissing, so it ends up null even if dismiss throws or is
        // skipped for an invalid activity.
        progressDialog = null;
        if (!ActivityUtil.isActivityInvalid(controller.getActivity()) && existingProgressDialog != null && existingProgressDialog.isShowing()) {
            try {
                existingProgressDialog.dismiss();
            } catch (Exception e) {
                WpLogger.logDebug(tag, "Exception : " + e);
            }
        }
        if (isShow) {
            if (!ActivityUtil.isActivityInvalid(controller.getActivity())) {
                try {
                    BaseDialog mProgressDialog = null;
                    boolean useProgressLayout = true;
                    // Only the US service type varies the dialog by controller.getStatus().
                    // Example: ACCEPT_TNC shows the cardholder-validation message with no custom
                    // layout and without FLAG_LAYOUT_IN_SCREEN, while keys other than the
                    // enrollment ones fall to the common loading style with the progress layout.
                    if (ServiceTypeHelper.getServiceType().equals("SERVICE_TYPE_US")) {
                        switch (controller.getStatus()) {
                            case ENROLL_CARD:
                            case ENROLL_CARD_REF:
                                DialogBuilder dialogBuilder2 = new DialogBuilder(controller.getActivity());
                                dialogBuilder2.setStyle(R.style.Rare_ProgressDialog).setMessage(controller.getActivity().getResources().getString(R.string.reg_validate_card_info_msg)).setModeLoading(true);
                                mProgressDialog = dialogBuilder2.create();
                                mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                                useProgressLayout = false;
                                break;
                            case ACCEPT_TNC:
                                DialogBuilder dialogBuilder3 = new DialogBuilder(controller.getActivity());
                                dialogBuilder3.setStyle(R.style.Rare_ProgressDialog).setMessage(controller.getActivity().getResources().getString(R.string.reg_validate_cardholder_info_msg)).setModeLoading(true);
                                mProgressDialog = dialogBuilder3.create();
                                useProgressLayout = false;
                                break;
                            default:
                                DialogBuilder dialogBuilder4 = new DialogBuilder(controller.getActivity());
                                dialogBuilder4.setStyle(R.style.Common_ProgressDialog).setModeLoading(true);
                                mProgressDialog = dialogBuilder4.create();
                                mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                                break;
                        }
                    } else {
                        // Outside the US type, every request gets the common style without loading
                        // mode, plus the progress layout.
                        DialogBuilder dialogBuilder = new DialogBuilder(controller.getActivity());
                        dialogBuilder.setStyle(R.style.Common_ProgressDialog);
                        mProgressDialog = dialogBuilder.create();
                        mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                    }
                    if (mProgressDialog == null) {
                        return false;
                    }
                    // The progress layout is set only after show(). The dialog is then made
                    // non-cancelable, so it stays up until the next showProgressDialog2 call
                    // removes it.
                    mProgressDialog.show();
                    if (useProgressLayout) {
                        mProgressDialog.setView(R.layout.progress_dialog);
                    }
                    mProgressDialog.setCancelable(false);
                    progressDialog = mProgressDialog;
                } catch (Exception e) {
                    WpLogger.logDebug(tag, "Exception : " + e);
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Only EditText views are handled; null or other views do nothing. After 100 ms the field
     * takes focus, its input type is set again to its current value, and the soft keyboard is
     * requested.
     */
    public final void focusEditText(final View view) {

        if (view instanceof EditText) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    int type = ((EditText) view).getInputType();
                    ((EditText) view).setInputType(type);
                    ((InputMethodManager) controller.getActivity().getSystemService(Service.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                }
            }, 100);
        }
    }

    /**
     * Same as showDialog with no field to refocus.
     */
    public void showDialogWithoutView(final int titleStringId, final int messageStringId, final int posBtnStringId, final int negBtnStringId) {
        showDialog(titleStringId, messageStringId, posBtnStringId, negBtnStringId, null);
    }

    /**
     * True only when a dialog is stored and that dialog reports that it is showing.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}

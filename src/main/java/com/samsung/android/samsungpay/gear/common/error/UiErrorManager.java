/*
 * Turns numeric error codes into user-facing dialogs or toasts. The single instance, created by
 * getInstance, fills a SparseArray that maps each code to a title string id, a message string id
 * and a display type, and every display method reads that table through getErrorMessage.
 * handleError chooses the path by type: 1 goes to showToast, 2 and -1 go to showErrorDialog unless
 * the activity is finishing, and any other type returns false. Dialogs are built in a Runnable on
 * the activity's UI thread. Toasts travel as a Message through ToastHandler on the main looper
 * back into displayToast, so neither path builds UI on the caller's thread.
 */
package com.samsung.android.samsungpay.gear.common.error;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.networkhelper.NetworkVariableGlobal;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.ErrorCode2;
import unnamed.FeatureFlags3;
import unnamed.SDialog;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class UiErrorManager
{
  /**
   * Shared instance, set lazily on the first getInstance call; the error table and the context
   * live only in this object.
   */
  public static UiErrorManager instance;
  /**
   * Maps an error code to its display entry. The constructor fills it once, and getErrorMessage is
   * the only reader in this class.
   */
  public SparseArray<UiErrorMessageVO> errorMessages = new SparseArray<>();
  /**
   * Application base context, used for toast text and the dialog OK label, so those strings
   * resolve against application resources rather than any activity.
   */
  public Context context = null;

  /**
   * MediatorHolder's application must already exist, because the context is read from it before
   * the table is built.
   */
  public UiErrorManager() {
    this.context = MediatorHolder.getApplication().getBaseContext();
    initErrorMessages();
  }

  /**
   * Creates the manager on the first call and returns the same object afterwards, so the first
   * caller pays the cost of building the whole table.
   */
  public static UiErrorManager getInstance() {
    if (instance == null) {
      instance = new UiErrorManager();
    }

    return instance;
  }

  /**
   * Returns true only when something was queued for display. For example, ERROR_PAY_PROGRESS is
   * type 2, so an activity that is not finishing gets a dialog titled PAYMENT_PROGRESS_TITLE and
   * the call returns true. ERROR_UNKNOWN is type 0, so the call returns false and nothing appears.
   * A code with no table entry also returns false without any UI.
   */
  public boolean handleError(Activity activity, int errorCode) {
    boolean isShow = false;
    WpLogger.logInfo("UiErrorManager", "handleError errorCode= " + errorCode);
    UiErrorMessageVO vo = getErrorMessage(errorCode);
    if (vo != null)
    {
      // Type 1 goes to a toast; the duration 0 passed here is Toast.LENGTH_SHORT.
      if (vo.getType() == 1)
      {
        isShow = showToast(errorCode, 0);
      } else {
        // Only types -1 and 2 reach the dialog, and only when the activity is not finishing. The
        // activity is dereferenced here, so it must be non-null for those types.
        if ((((vo.getType() != -1) && (vo.getType() != 2)) || (activity.isFinishing()))) {
          return false;
        }
        // isShow takes showErrorDialog's own result, which is already true for a known code even
        // if the dialog is later held back inside the Runnable.
        isShow = showErrorDialog(activity, errorCode);
      }
    }
    return isShow;
  }

  /**
   * Each entry is UiErrorMessageVO(title id, message id, type). A title of 0 means no title is set
   * on the dialog. Types 2 and -1 are the ones handleError passes to the dialog. Type 0 entries
   * appear only when showErrorDialog is called directly, and type -1 entries are held back there.
   * SparseArray.put replaces an existing key, so if two codes share a number, the later line wins.
   */
  public void initErrorMessages()
  {
    // Type -1 entries carry zero ids. showErrorDialog returns before any resource lookup for them,
    // so those ids are never resolved on the dialog path.
    this.errorMessages.put(ErrorCode2.ERROR_UNDEFINED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_PAY_PROGRESS.getCode(), new UiErrorMessageVO(R.string.PAYMENT_PROGRESS_TITLE, R.string.PAYMENT_PROGRESS_ERROR_MSG, 2));
    this.errorMessages.put(ErrorCode2.ERROR_INVALID_PARAMETER.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_INTERNAL_ERROR.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG, 2));
    this.errorMessages.put(ErrorCode2.ERROR_NO_NETWORK.getCode(), new UiErrorMessageVO(R.string.NO_NETWORK_CONNECTION, R.string.NO_NETWORK_CONNECTION_MSG, 2));
    // This entry has a message but no title: through showErrorDialog it becomes an untitled dialog
    // reading TEMPORARILY_UNABLE.
    this.errorMessages.put(ErrorCode2.ERROR_UNKNOWN.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_GEAR_CONNECTION_TIME_OUT.getCode(), new UiErrorMessageVO(R.string.CARD_REGISTER_TIME_OUT_TITLE, R.string.CARD_REGISTER_TIME_OUT_MSG, 0));
    // Both integrity codes are type 0, so handleError returns false for them and a caller has to
    // use showErrorDialog to show ACCESS_DENIED.
    this.errorMessages.put(ErrorCode2.ERROR_DEVICE_INTEGRITY_COMPROMISED.getCode(), new UiErrorMessageVO(R.string.ACCESS_DENIED, R.string.UNAUTHORIZED_MODIFICATON_DENIED, 0));
    this.errorMessages.put(ErrorCode2.ERROR_COULDNT_VERIFY_DEVICE_INTEGRITY.getCode(), new UiErrorMessageVO(R.string.ACCESS_DENIED, R.string.UNAUTHORIZED_MODIFICATON_DENIED, 0));
    this.errorMessages.put(ErrorCode2.ERROR_INVALID_CARDINPUT.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.REG_INVALID_CARD_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_IDV_DATA_MISSING.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_ERROR_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_IDV_DATA_EXPIRED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_CODE_EXPIRED, 0));
    this.errorMessages.put(ErrorCode2.ERROR_IDV_DATA_RETRYEXCEDED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_TRY_MAX, 0));
    this.errorMessages.put(ErrorCode2.ERROR_IDV_DATA_SELECTION_EXCEEDED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_TRY_MAX, 0));
    this.errorMessages.put(ErrorCode2.ERROR_IDV_DATA_EXPIRED_AND_SELECTION_EXCEEDED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_TRY_MAX, 0));

    this.errorMessages.put(ErrorCode2.ERROR_CARD_ALREADY_REGISTERED.getCode(), new UiErrorMessageVO(R.string.REG_ANOTHER_CARD_TITLE, R.string.REG_ALREADY_REGISTERED_ERROR_MSG, 0));

    this.errorMessages.put(ErrorCode2.ERROR_OPERATION_NOT_ALLOWED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ID_NOT_FOUND.getCode(), new UiErrorMessageVO(0, R.string.USING_HISTORY_FAILED_BY_PAY_METHOD, 0));
    this.errorMessages.put(ErrorCode2.ERROR_USER_CANCEL.getCode(), new UiErrorMessageVO(0, 0, -1));

    this.errorMessages.put(ErrorCode2.ERROR_CODE_CONTENT_DELETED.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.REG_ERROR_MSG, 0));

    this.errorMessages.put(ErrorCode2.ERROR_INVALID_CARD.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.REG_INVALID_CARD_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_PF_INTERNAL_ERROR.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.REG_ERROR_TRY_LATER_MSG, 0));
    // Authentication, provider and transmission payment failures share one title and message and
    // are type 2, so handleError shows each of them as a dialog.
    this.errorMessages.put(ErrorCode2.ERROR_PAY_AUTHENTICATION_FAIL.getCode(), new UiErrorMessageVO(R.string.PAYMENT_ERROR_TITLE, R.string.PAYMENT_ERROR_MSG, 2));
    this.errorMessages.put(ErrorCode2.ERROR_PAY_PROVIDER_ERROR.getCode(), new UiErrorMessageVO(R.string.PAYMENT_ERROR_TITLE, R.string.PAYMENT_ERROR_MSG, 2));
    this.errorMessages.put(ErrorCode2.ERROR_PAY_TRANSMISSION.getCode(), new UiErrorMessageVO(R.string.PAYMENT_ERROR_TITLE, R.string.PAYMENT_ERROR_MSG, 2));
    this.errorMessages.put(ErrorCode2.ERROR_NFC_TRANSACTION_CARD_NOT_SUPPORT.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_NFC_TRANSACTION_DATA_ERROR.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_NFC_TRANSACTION_AUTHENTICATION_FAILURE.getCode(), new UiErrorMessageVO(R.string.PAYMENT_ERROR_TITLE, R.string.PAYMENT_ERROR_MSG, 2));
    this.errorMessages.put(ErrorCode2.ERROR_NFC_TRANSACTION_UNKNOWN_ERROR.getCode(), new UiErrorMessageVO(R.string.PAYMENT_ERROR_TITLE, R.string.PAYMENT_ERROR_MSG, 2));
    this.errorMessages.put(ErrorCode2.ERROR_ACCESS_DENIED.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_UNSUPPORTED_VERSION.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_CASD_UPDATE_FAILED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_JWT_TOKEN_MISSING.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_JWT_TOKEN_INVALID.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.TEMPORARILY_UNABLE, 0));
    // Server rejection has its own REG_DENIED pair, while busy and no-response below reuse the
    // generic connection pair.
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_REJECT.getCode(), new UiErrorMessageVO(R.string.REG_DENIED, R.string.REG_DENIED_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_BUSY.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG, 0));

    this.errorMessages.put(ErrorCode2.ERROR_SERVER_OUTPUT_INVALID.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.REG_ERROR_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_NO_RESPONSE_FROM_SERVER.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG, 0));

    this.errorMessages.put(ErrorCode2.ERROR_CARD_NOT_SUPPORTED.getCode(), new UiErrorMessageVO(R.string.CARD_ISSUER_NOT_SUPPORTED, R.string.REG_NOT_SUPPORTED_CARD_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_INVALID_PARAMETER.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_INVALID_BIN.getCode(), new UiErrorMessageVO(R.string.CARD_ISSUER_NOT_SUPPORTED, R.string.REG_INVALID_ISSUER_MSG, 0));

    this.errorMessages.put(ErrorCode2.ERROR_SERVER_SERVICES_UNABLE_TEMPORARY.getCode(), new UiErrorMessageVO(R.string.CARD_ISSUER_NOT_SUPPORTED, R.string.REG_INVALID_ISSUER_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_SERVICES_UNABLE_CURRENTLY.getCode(), new UiErrorMessageVO(R.string.CARD_ISSUER_NOT_SUPPORTED, R.string.REG_INVALID_ISSUER_MSG, 0));

    this.errorMessages.put(ErrorCode2.ERROR_SERVER_MAX_CARD_EXCEEDED.getCode(), new UiErrorMessageVO(R.string.unable_to_add_title, R.string.unable_to_add_msg, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_CARD_QUERY_FAILED.getCode(), new UiErrorMessageVO(0, R.string.PAY_METHOD_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_CARD_INFO_UPDATED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_AUTHENTICATION_QUERY_FAILED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_AUTHENTICATION_TIMEOUT.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.REG_FAILED_SESSION_TIMED_OUT, 0));

    // Type 2 with title 0, so handleError shows an untitled dialog with TEMPORARILY_UNABLE.
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_NETWORK_ERROR.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 2));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_SERVER_INTERNAL.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_RESPONSE_UNDEFINED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_MAINTAINING.getCode(), new UiErrorMessageVO(R.string.ISSUER_MAINTAINING_ERROR_TITLE, R.string.ISSUER_MAINTAINING_ERROR_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_SYSTEM_FAILED.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_FAILED_TO_ISSUER_SERVER, 0));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_MEMBERSHIP_ID.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_TNC_AGREEMENT_CHANGED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_AUTHENTICATION_INVALID.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_USER_AUTHENTICATION_INVALID.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_AUTHENTICATION_EXPIRED_TIMEOUT.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.REG_FAILED_SESSION_TIMED_OUT, 0));

    this.errorMessages.put(ErrorCode2.ERROR_CVC_LOCKED.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.CVC_LOCKED, 0));

    this.errorMessages.put(ErrorCode2.ERROR_PHONE_NUM_NOT_MATCHED.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.PHONE_NUM_NOT_MATCHED, 0));

    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_DATA_ENCRYPTION_FAILED_CARD.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_DATA_ENCRYPTION_FAILED_EXPIRED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_DATA_ENCRYPTION_FAILED_PASSWORD.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_DATA_ENCRYPTION_FAILED_CVC.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_DATA_ENCRYPTION_FAILED_IDNUM.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_DATA_ENCRYPTION_FAILED_PAYPW.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SIGN_REGISTRATION_FAILED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_OTT_ISSUED_FAILED.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_FAILED_TO_ISSUER_SERVER, 0));
    this.errorMessages.put(ErrorCode2.ERROR_INTERNET_IDENTIFY_FAILED_PAREQ1.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_FAILED_TO_ISSUER_SERVER, 0));
    this.errorMessages.put(ErrorCode2.ERROR_INTERNET_IDENTIFY_FAILED_PAREQ2.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_FAILED_TO_ISSUER_SERVER, 0));
    this.errorMessages.put(ErrorCode2.ERROR_INTERNET_IDENTIFY_FAILED_PAREQ3.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_FAILED_TO_ISSUER_SERVER, 0));
    this.errorMessages.put(ErrorCode2.ERROR_INTERNET_IDENTIFY_FAILED_PAREQ4.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_FAILED_TO_ISSUER_SERVER, 0));
    this.errorMessages.put(ErrorCode2.ERROR_INTERNET_IDENTIFY_GENERATION_FAILED.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_FAILED_TO_ISSUER_SERVER, 0));

    // The history failures share FAILED_TO_LOAD_HISTORY and USING_HISTORY_FAILED; the pay-method
    // variant below has only a message.
    this.errorMessages.put(ErrorCode2.ERROR_USING_HISTORY_FAILED.getCode(), new UiErrorMessageVO(R.string.FAILED_TO_LOAD_HISTORY, R.string.USING_HISTORY_FAILED, 0));
    this.errorMessages.put(ErrorCode2.ERROR_USING_DETAIL_HISTORY_FAILED_BY_DATE.getCode(), new UiErrorMessageVO(R.string.FAILED_TO_LOAD_HISTORY, R.string.USING_HISTORY_FAILED, 0));
    this.errorMessages.put(ErrorCode2.ERROR_USING_DETAIL_HISTORY_FAILED_BY_NUM.getCode(), new UiErrorMessageVO(R.string.FAILED_TO_LOAD_HISTORY, R.string.USING_HISTORY_FAILED, 0));
    this.errorMessages.put(ErrorCode2.ERROR_USING_HISTORY_FAILED_BY_PAY_METHOD.getCode(), new UiErrorMessageVO(0, R.string.USING_HISTORY_FAILED_BY_PAY_METHOD, 0));
    this.errorMessages.put(ErrorCode2.ERROR_USING_DETAIL_HISTORY_FAILED.getCode(), new UiErrorMessageVO(R.string.FAILED_TO_LOAD_HISTORY, R.string.USING_HISTORY_FAILED, 0));

    this.errorMessages.put(ErrorCode2.ERROR_CERTIFICATION_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.CERTIFICATION_FAILED, 0));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_CARD_INIT_FAILED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_AUTH_SESSION_INVALID.getCode(), new UiErrorMessageVO(0, 0, -1));
    // Most SMS verification failures are type 2. They share REG_VERIFICATION_FAIL_TITLE and pair
    // it with a cause-specific message, so handleError tells the user which check failed.
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_QUERY_PHONE_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_INCORRECT_PHONE_NUMBER, 2));
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_QUERY_BIRTH_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_INCORRECT_GENERAL, 2));
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_PREPAID_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_PREPAID_SUBSCRIBER, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_LIMITED_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_LIMITED_CREDIT, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_QUERY_NAME_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_INCORRECT_NAME, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_CORPORATION_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_CORPORATE_DEVICE, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_SUSPENDED_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_SUSPEND_PHONE_NUMBER, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_SESSION_MISMATCH_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_INCORRECT_OR_EXPIRED, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_UNABLE_FAILED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_NO_MOBILE_OPERATOR_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_UNSUPPORTED_CARRIER, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_UNABLE_METHOD_FAILED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_SENDING_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_SENDING_FAIL, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_INVALID_INFO_FAILED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_MAINTENANCE_FAILED.getCode(), new UiErrorMessageVO(R.string.ISSUER_MAINTAINING_ERROR_TITLE, R.string.CARRIER_MAINTAINING_ERROR_MSG, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_BUSY_FAILED.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG, 0));

    // These entries are type 0, unlike the SMS group above, so handleError leaves them to a direct
    // showErrorDialog call.
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_NICE_NO_MATCHED_USER_ID_OR_SMS_CODE.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_INCORRECT_GENERAL, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_NICE_NO_MATCHED_MOBILE_ID.getCode(), new UiErrorMessageVO(0, 0, -1));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_NICE_USER_DATA_ENCRYPTION_OR_DECRYPTION_ERROR.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_CARD_FAIL_MSG, 0));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_NICE_UNDERGOING_MAINTENANCE.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_CARD_FAIL_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_NICE_INVALID_SAMSUNGPAY_ACCOUNT.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG, 2));

    this.errorMessages.put(ErrorCode2.ERROR_SMS_VERIFY_NICE_UNKNOWN_INFO_ERROR.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_CARD_FAIL_MSG, 0));

    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_IDV_FAILED.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_INCORRECT_GENERAL, 2));

    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_CI_INVALID.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_VERIFY_INCORRECT_GENERAL, 2));

    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_UNUSABLE_CARD.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_ISSUER_INFO_ERROR.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));

    this.errorMessages.put(ErrorCode2.ERROR_SERVER_INVALID_PARAMETER_VALUE.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_INVALID_PARAMETER_LENGTH.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_INVALID_MCC.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SET_PAY_METHOD_MODIFIED_TIME.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_GET_PAY_METHOD_MODIFIED_TIME.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_GET_PAY_COMPANY_AUTH_INFO.getCode(), new UiErrorMessageVO(0, 0, -1));

    this.errorMessages.put(ErrorCode2.ERROR_GET_USER_PAY_COMPANY_INFO.getCode(), new UiErrorMessageVO(0, R.string.DELETE_THIS_ISSUER_CARDS_BY_ERROR, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SET_USER_TC_AGREEMENT.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_GET_USER_TC_AGREEMENT.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_UNDEFINED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_BACKEND.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_BACKEND_CONNETION.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_DB_QUERY_FAILED.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_DB_CONNECTION.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_COMMON_CONNECTION.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_COMMON.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_NOT_MATCHED_PARAMETER_HTTP_HEADER.getCode(), new UiErrorMessageVO(0, 0, -1));

    this.errorMessages.put(ErrorCode2.ERROR_FIDO_SYSTEM_TIMEOUT.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_BACKEND_ISSUER_TIMEOUT.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    this.errorMessages.put(ErrorCode2.ERROR_NFILTER_ERROR.getCode(), new UiErrorMessageVO(R.string.NFILTER_ERR_TITLE, R.string.NFILTER_ERR_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_NFILTER_KEY_NOT_FOUND.getCode(), new UiErrorMessageVO(R.string.NFILTER_ERR_TITLE, R.string.NFILTER_ERR_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_ACCESS_LIMITATION.getCode(), new UiErrorMessageVO(R.string.INVALID_ACCESS, R.string.SERVER_ACCESS_LIMITATION, 0));
    this.errorMessages.put(ErrorCode2.ERROR_SERVER_ISSUER_PARAMETER_LENGTH_INVALID.getCode(), new UiErrorMessageVO(0, 0, -1));
    this.errorMessages.put(ErrorCode2.ERROR_AUTHENTICATION_SESSION_INVALID.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
    // These two codes share one untitled error_gear_connection message of type 0.
    this.errorMessages.put(ErrorCode2.GEARENABLER_FAILED.getCode(), new UiErrorMessageVO(0, R.string.error_gear_connection, 0));
    this.errorMessages.put(ErrorCode2.DEVICE_INITIALIZED_FAILED.getCode(), new UiErrorMessageVO(0, R.string.error_gear_connection, 0));
    this.errorMessages.put(ErrorCode2.ERROR_PF_PROVISION_LIMIT_EXCEEDED.getCode(), new UiErrorMessageVO(R.string.unable_to_add_title, R.string.REG_ERROR_PROVISION_LIMIT_EXEEDED_MSG, 0));
    this.errorMessages.put(ErrorCode2.ERROR_DEVICE_TOKENS_MAX_LIMIT_REACHED.getCode(), new UiErrorMessageVO(R.string.unable_to_add_title, R.string.REG_ERROR_DEVICE_TOKENS_MAX_LIMIT_REACHED_MSG, 0));
    // The rooted-device and unsafe-tool codes show UNAUTHORIZED_MODIFICATON_DENIED without a
    // title. The security-threat code adds ACCESS_DENIED as its title. All three are type 2, so
    // unlike the two integrity codes at the top of the table, handleError does show them.
    this.errorMessages.put(ErrorCode2.ERROR_ROOTED_DEVICE_ERROR.getCode(), new UiErrorMessageVO(0, R.string.UNAUTHORIZED_MODIFICATON_DENIED, 2));
    this.errorMessages.put(ErrorCode2.ERROR_UNSAFE_TOOL_INSTALLED_ERROR.getCode(), new UiErrorMessageVO(0, R.string.UNAUTHORIZED_MODIFICATON_DENIED, 2));
    this.errorMessages.put(ErrorCode2.ERROR_DEVICE_SECURITY_THREATS_DETECTION.getCode(), new UiErrorMessageVO(R.string.ACCESS_DENIED, R.string.UNAUTHORIZED_MODIFICATON_DENIED, 2));
  }

  /**
   * Returns true only on an eng build that has a directory named samsungpay.ocrtest at the root of
   * external storage. A plain file with that name does not count. On a user build the directory is
   * ignored and the result is false. showErrorDialog checks this on every call, and a true result
   * holds back every error dialog.
   */
  public boolean isOcrTestMode() {
    String samsungpayOcrTestDirectoryPath = Environment.getExternalStorageDirectory() + "/samsungpay.ocrtest";
    String buildType = Build.TYPE;
    WpLogger.logAsVerbose("UiErrorManager", "isOcrTestMode() called(), build type = " + buildType);
    File directory = new File(samsungpayOcrTestDirectoryPath);
    // The build type is compared first, so the file system is queried only on eng builds.
    if ((("eng".equalsIgnoreCase(buildType)) && (directory.exists()) && (directory.isDirectory()))) {
      WpLogger.logAsVerbose("UiErrorManager", "OCR test mode : samsungpay.ocrtest directory exists");
      return true;
    }
    return false;
  }

  /**
   * Returns null both when the table is empty and when the code has no entry, so callers treat an
   * unknown code the same as an unfilled table.
   */
  public UiErrorMessageVO getErrorMessage(int errorCode) {
    if ((this.errorMessages == null) || (this.errorMessages.size() <= 0)) {
      return null;
    }
    return this.errorMessages.get(errorCode);
  }

  /**
   * Returns before the dialog exists, because the dialog is built in a Runnable on the activity's
   * UI thread. The result is true for a known code and false for an unknown one, which still gets
   * a generic dialog. It is also true when nothing is shown at all, because of OCR test mode or a
   * type -1 entry. Unlike handleError, this method also shows type 0 entries.
   */
  public boolean showErrorDialog(Activity activity, int errorCode) {
    final UiErrorMessageVO errorVo = getErrorMessage(errorCode);
    boolean isDefined = errorVo != null;

    // A null entry passes this check, so unknown codes go on to the generic dialog rather than
    // being dropped.
    if ((!isOcrTestMode()) && ((errorVo == null) || (errorVo.getType() != -1))) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Created inside run, so the dialog is built on the UI thread with the activity as its
          // owner.
          SDialog dialog = new SDialog(activity);
          // network errors are only shown when the connectivity check passes
          if (((errorCode != ErrorCode2.ERROR_NO_RESPONSE_FROM_SERVER.getCode()) && (errorCode != ErrorCode2.ERROR_NO_NETWORK.getCode())) || SpayCommonUtils.checkWithDialog(activity)) {
            if (errorVo == null)
            {
              // An unknown code uses MSS_UNKNOWN_ERROR_HEADER for both the title and the message.
              dialog.setTitleRes(R.string.MSS_UNKNOWN_ERROR_HEADER);
              dialog.setMessageRes(R.string.MSS_UNKNOWN_ERROR_HEADER);
            } else if (errorVo.getType() == -1) {
              dialog.setMessage("This message is for development, (" + errorCode + ")");
              WpLogger.logAsVerbose("UiErrorManager", "error type : debug");
            } else {
              // A title of 0 is the table's marker for no title, so setTitleRes is skipped rather
              // than given id 0.
              if (errorVo.getTitle() != 0) {
                dialog.setTitleRes(errorVo.getTitle());
              }
              // The message id is resolved through the activity's resources, while the OK label
              // further down comes from the application context.
              String message = activity.getResources().getString(errorVo.getMsg());
              // The code is appended only when FeatureFlags3.enabled is set and the network stage
              // is 2. For example, a message "Try again later." with code 5001 becomes "Try again
              // later. (5001)".
              if ((FeatureFlags3.enabled) && (NetworkVariableGlobal.getNetworkStage() == 2)) {
                message = message + " (" + errorCode + ")";
              }
              dialog.setMessage(message);
              // The log resolves the strings again. A zero title logs as an empty string, so
              // getString is never called with id 0.
              WpLogger.logAsVerbose("UiErrorManager", "title = " + (errorVo.getTitle() == 0 ? "" : activity.getResources().getString(errorVo.getTitle())) + ", message = " + activity.getResources().getString(errorVo.getMsg()));
            }

            // The OK label comes from the application context, and its listener does nothing but
            // dismiss.
            dialog.setPositiveButtonText(UiErrorManager.this.context.getResources().getString(R.string.ok_dialog_button), new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
            // Both cancel paths are enabled, so the back key or a tap outside closes the dialog
            // without pressing OK.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
          }
        }
      });
      // isDefined is logged and returned at once, even when the network check inside run later
      // holds back the dialog.
      WpLogger.logInfo("UiErrorManager", "showDialog errorCode = " + errorCode + ", is defined = " + isDefined);
      return isDefined;
    }

    // OCR test mode and type -1 entries land here. Returning true tells handleError the error was
    // handled, although no dialog appears.
    WpLogger.logAsVerbose("UiErrorManager", "showDialog() called but do not show error dialog, errorCode = " + errorCode);
    return true;
  }

  /**
   * Can be called off the main thread, because the toast itself is raised later by a handler on
   * the main looper. Returns true only for codes that are in the table.
   */
  public boolean showToast(int errorCode, int duration) {
    // A new handler is made for each call, bound to the main looper. Its constructor also replaces
    // the shared managerRef.
    ToastHandler toastHandler = new ToastHandler(this, Looper.getMainLooper());
    Message msg = new Message();
    UiErrorMessageVO vo = getErrorMessage(errorCode);
    boolean isDefined = vo != null;
    // A known code shows its resolved message with the code in brackets; for example, message
    // "Card error" with code 42 gives "Card error [42]".
    if (vo != null)
      msg.obj = String.format(this.context.getResources().getString(vo.getMsg()) + " [%d]", new Object[] { Integer.valueOf(errorCode) });
    else {
      // An unknown code with the value 42 gives "Unknown : 42 ", with a trailing space.
      msg.obj = String.format("Unknown : %d ", new Object[] { Integer.valueOf(errorCode) });
    }
    // arg1 carries the duration through to Toast.makeText, where 0 and 1 are Toast.LENGTH_SHORT
    // and Toast.LENGTH_LONG.
    msg.arg1 = duration;
    // Queues the message on the main looper, so the toast appears after this method has returned.
    toastHandler.sendMessage(msg);
    WpLogger.logInfo("UiErrorManager", "showToast errorCode= " + errorCode + " is defined= " + isDefined);
    return isDefined;
  }

  /**
   * Runs on the main looper through ToastHandler. It reads the text from obj and the duration from
   * arg1, and uses the application context so the toast does not depend on any activity.
   */
  public final void displayToast(Message msg) {
    Toast.makeText(this.context, (String)msg.obj, msg.arg1).show();
  }

  /**
   * Delivers each queued toast message to the manager held in managerRef. showToast creates one on
   * the main looper for each call.
   */
  public static class ToastHandler extends Handler
  {
    /**
     * Static, so every handler shares one reference, and each constructor overwrites it. Being
     * weak, the reference does not by itself keep the manager alive.
     */
    public static WeakReference<UiErrorManager> managerRef;

    public ToastHandler(UiErrorManager manager, Looper looper)
    {
      super(looper);
      managerRef = new WeakReference<>(manager);
    }

    @Override
    public void handleMessage(Message msg)
    {
      // The weak reference is read when the message is delivered, not when it was sent.
      UiErrorManager.dispatchToastMessage(managerRef.get(), msg);
    }
  }

  /**
   * Static bridge from the handler to displayToast; the manager passed in must be non-null.
   */
  public static void dispatchToastMessage(UiErrorManager manager, Message msg)
  {
    manager.displayToast(msg);
  }
}

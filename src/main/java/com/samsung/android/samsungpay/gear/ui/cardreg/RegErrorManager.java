/*
 * Maps registration error codes to dialog title and message string resources, adding to the base
 * manager's table. getInstance3 lazily creates one shared instance, and the constructor fills the
 * table through initErrorMessages. Each entry pairs an ErrorCode2 code with a UiErrorMessageVO
 * holding a title resource, a message resource and a trailing 0.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.error.UiErrorManager;
import com.samsung.android.samsungpay.gear.common.error.UiErrorMessageVO;

import unnamed.ErrorCode2;

public class RegErrorManager extends UiErrorManager {
   /**
    * Shared instance, null until the first getInstance3 call.
    */
   public static RegErrorManager instance4 = null;

   public RegErrorManager() {
      this.initErrorMessages();
   }

   /**
    * Creates the instance on the first call and returns that same object on every later call.
    */
   public static RegErrorManager getInstance3() {
      if (instance4 == null) {
         instance4 = new RegErrorManager();
      }
      return instance4;
   }

   @Override
   public void initErrorMessages() {
      // Base entries are added first, so each put below replaces any base entry that uses the same
      // code.
      super.initErrorMessages();
      this.errorMessages.put(ErrorCode2.ERROR_SERVER_INTERNAL_ERROR.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_FAILED_TO_ISSUER_SERVER, 0));
      this.errorMessages.put(ErrorCode2.ERROR_ID_NOT_FOUND.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_TITLE, R.string.REG_ERROR_MSG, 0));
      this.errorMessages.put(ErrorCode2.ERROR_SERVER_REJECT.getCode(), new UiErrorMessageVO(R.string.REG_DENIED, R.string.REG_SERVER_REJECT_MSG, 0));
      this.errorMessages.put(ErrorCode2.ERROR_NO_RESPONSE_FROM_SERVER.getCode(), new UiErrorMessageVO(R.string.CONNECTION_ERROR_TITLE, R.string.CONNECTION_ERROR_MSG, 0));
      this.errorMessages.put(ErrorCode2.ERROR_CARD_NOT_SUPPORTED.getCode(), new UiErrorMessageVO(R.string.CARD_ISSUER_NOT_SUPPORTED, R.string.REG_NOT_SUPPORTED_CARD_MSG, 0));
      // This code and ERROR_WRONG_RESPONSE_FROM_SERVER map to the same title and message, so both
      // show identical dialog text.
      this.errorMessages.put(ErrorCode2.ERROR_PF_INTERNAL_ERROR.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_CARD_TITLE, R.string.REG_ERROR_TRY_LATER_MSG, 0));
      this.errorMessages.put(ErrorCode2.ERROR_PF_PROVISION_LIMIT_EXCEEDED.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_CARD_TITLE, R.string.REG_ERROR_PROVISION_LIMIT_EXEEDED_MSG, 0));
      this.errorMessages.put(ErrorCode2.ERROR_DEVICE_TOKENS_MAX_LIMIT_REACHED.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_CARD_TITLE, R.string.REG_ERROR_DEVICE_TOKENS_MAX_LIMIT_REACHED_MSG, 0));
      // This is the only entry here that passes 0 as its title resource, while the others all name
      // a title string.
      this.errorMessages.put(ErrorCode2.ERROR_BMS_IS_NOT_READY.getCode(), new UiErrorMessageVO(0, R.string.TEMPORARILY_UNABLE, 0));
      this.errorMessages.put(ErrorCode2.ERROR_EXCEEDED_MAX_ENROLL_ATTEMPTS.getCode(), new UiErrorMessageVO(R.string.REG_DENIED, R.string.REGISTRATION_EXCEEDED_MAX_ATTEMPTS, 0));
      this.errorMessages.put(ErrorCode2.ERROR_NOT_EXISTING_IDV.getCode(), new UiErrorMessageVO(R.string.CLASS_NOT_SUPPORTED, R.string.REGISTRATION_NO_AVAILABLE_IDV, 0));
      this.errorMessages.put(ErrorCode2.ERROR_SELECTED_IDV_METHOD_NOT_AVAILABLE.getCode(), new UiErrorMessageVO(R.string.REG_VERIFICATION_FAIL_TITLE, R.string.REG_SELECT_IDV_METHOD_NOT_AVAILABLE_CHOOSE_ANOTHER_METHOD, 0));
      this.errorMessages.put(ErrorCode2.ERROR_WRONG_RESPONSE_FROM_SERVER.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_CARD_TITLE, R.string.REG_ERROR_TRY_LATER_MSG, 0));
      // A missing enrollment session is reported to the user as a timed-out session that stopped
      // registration from completing.
      this.errorMessages.put(ErrorCode2.ERROR_NOT_EXISTING_ENROLLMENT_SESSION.getCode(), new UiErrorMessageVO(R.string.REG_COULDNT_COMPLETE_REGISTRATION_TITLE, R.string.REG_FAILED_SESSION_TIMED_OUT, 0));
      this.errorMessages.put(ErrorCode2.ERROR_ISSUER_NOT_ASSOCIATED_PHONE_NUMBER.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_CARD_TITLE, R.string.REG_ERROR_ISSUER_NOT_ASSOCIATED_PHONE_NUMBER_VN, 0));
      this.errorMessages.put(ErrorCode2.ERROR_SERVER_REJECT_PERMISSION_REQUIRED.getCode(), new UiErrorMessageVO(R.string.REG_DENIED, R.string.REG_DENIED_MSG, 0));
      this.errorMessages.put(ErrorCode2.ERROR_INVALID_CARD_HOLDER_NAME.getCode(), new UiErrorMessageVO(R.string.REG_ERROR_INCORRECT_CARDHOLDER_NAME_TITLE, R.string.REG_ERROR_INCORRECT_CARDHOLDER_NAME_MSG, 0));
   }
}

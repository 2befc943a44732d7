/*
 * Handles the positive button of a registration error dialog, switching on the error code captured
 * when the dialog was built. Retry paths call RegistrationController.requestOperation with the
 * status and payload read in setDialogButtons, so they replay that operation. Other paths close
 * the dialog, move the flow back to the IDnV step, restart enrollment or end registration.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.DialogInterface;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.RegEditCardFragment;

import unnamed.BtConnectionChecker;
import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.SDialog;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

class SetDialogPositiveButton {
   public final RegistrationScenarioManager manager;
   public final SDialog dialog;
   public final Object data;
   public final ErrorCode2 errorCode;
   public final PaymentOperationStatus.EStatus status;
   public final String text;

   public SetDialogPositiveButton(RegistrationScenarioManager manager, ErrorCode2 errorCode, SDialog dialog, String text, PaymentOperationStatus.EStatus status, Object data) {
      this.manager = manager;
      this.errorCode = errorCode;
      this.dialog = dialog;
      this.text = text;
      this.status = status;
      this.data = data;
   }

   private void onPositiveClick(DialogInterface dialog, int btnNum){
      ErrorCode2 errorCode = this.errorCode;

      switch (errorCode) {
         // The static flag is cleared and the dialog dismissed before the connectivity check. When
         // SpayCommonUtils.checkWithDialog returns false, no request is sent.
         case ERROR_NO_RESPONSE_FROM_SERVER:
         case ERROR_SERVER_BUSY:
            RegistrationController.setStaticFlag(false);
            dialog.dismiss();
            if (!SpayCommonUtils.checkWithDialog(manager.activity)) {
               return;
            }
            RegistrationController.getInstance().requestOperation(status, data);
            break;
         case ERROR_SERVER_OUTPUT_INVALID:
            // Outside VALIDATE_IDV the operation is replayed directly, without the connectivity
            // check. During VALIDATE_IDV the dialog only closes.
            if (status != PaymentOperationStatus.EStatus.VALIDATE_IDV) {
               RegistrationController.getInstance().requestOperation(status, data);
            } else {
               RegistrationController.setStaticFlag(false);
               dialog.dismiss();
            }
            break;
         case ERROR_INVALID_CARD:
         case ERROR_INVALID_CARDINPUT:
         case ERROR_INVALID_CARD_HOLDER_NAME:
            WpLogger.logAsVerbose("SetDialogPositiveButton", "setDialogButtons -  in ERROR_INVALID_CARDINPUT, setPostivityButton, mCurrentView =" + manager.currentStep);
            manager.handleInvalidCardInput(dialog, errorCode);
            break;
         case ERROR_IDV_DATA_SELECTION_EXCEEDED:
         case ERROR_IDV_DATA_EXPIRED:
         case ERROR_IDV_DATA_RETRYEXCEDED:
         case ERROR_SELECTED_IDV_METHOD_NOT_AVAILABLE:
            // Same step rule as cancel: outside CardVerify and IDnV just close, otherwise return
            // to IDnV to pick again.
            if (manager.getCurrentStep() != RegistrationScenarioManagerBase.RegStep.CardVerify &&
                  manager.getCurrentStep() != RegistrationScenarioManagerBase.RegStep.IDnV) {
               RegistrationController.setStaticFlag(false);
               dialog.dismiss();
            } else {
               manager.moveToStep(RegistrationScenarioManagerBase.RegStep.IDnV);
            }

            // Clears the stored IDV data of the enrollment's card on a separate thread, so the
            // database update and card list refresh run off the UI thread alongside the navigation
            // above. It does nothing when no card is stored under the id.
            Thread updateCardIdvData = new Thread(new Runnable() {
               @Override
               public void run() {
                  String eId = RegistrationController.getInstance().getEnrollmentId();
                  CardInfoVO info = SpayCardManager.getInstance().getCardInfo(eId);

                  if (info != null) {
                     info.idvData = "";
                     SpayCardManager.getInstance().updateCardInfo(info);
                     SpayCardManager.getInstance().refreshCardList();
                  }
               }
            });
            updateCardIdvData.start();

            break;
         case ERROR_IDV_DATA_INVALID:
         case ERROR_GENERAL:
            RegistrationController.setStaticFlag(false);
            dialog.dismiss();
            break;
         // Registration ends before the dialog is dismissed.
         case ERROR_CARD_NOT_SUPPORTED:
         case ERROR_CARD_ALREADY_REGISTERED:
            manager.exitRegistration();
            dialog.dismiss();
            break;
         case ERROR_BMS_IS_NOT_READY:
            // With the flag off, this click has no effect, and this code does not dismiss the
            // dialog.
            if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")) {
               manager.exitRegistration();
            }
            break;
         case ERROR_GEAR_CONNECTION_TIME_OUT: {
            dialog.dismiss();

            // The dialog is already dismissed. Without a Bluetooth connection no retry is sent.
            if (!BtConnectionChecker.isBTOnline(manager.activity)) {
               return;
            }

            // The retried operation comes from the current screen. Card entry or my-info resends
            // ENROLL_CARD with no payload. Terms resends ACCEPT_TNC with TRUE. Any other screen
            // sends nothing.
            if (manager.currentFragment instanceof RegEditCardFragment || manager.currentFragment instanceof RegMyInfoFragment) {
               RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.ENROLL_CARD, null);
            } else if (manager.currentFragment instanceof RegTnCFragment) {
               RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.ACCEPT_TNC, Boolean.TRUE);
            }
            break;
         }
         case ERROR_NOT_EXISTING_ENROLLMENT_SESSION:{
            // The enrollment is restarted only when the session was lost during SELECT_IDV or
            // VALIDATE_IDV.
            if (status == PaymentOperationStatus.EStatus.SELECT_IDV || status == PaymentOperationStatus.EStatus.VALIDATE_IDV) {
               manager.restartEnrollment();
            }
            break;
         }
         // Any error code not listed above ends registration.
         default:
            manager.exitRegistration();
      }
   }

   public void bind(){
      // Unlike the negative button, the positive button is always added, using whatever label
      // SetDialogError left.
      dialog.setPositiveButtonText(text, this::onPositiveClick);
   }


}

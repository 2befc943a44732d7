/*
 * Decides what happens when a registration error dialog is cancelled, by back or by a touch
 * outside (showErrorMessage3 enables both). The action depends on the error code and operation
 * status captured when the dialog was built.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.DialogInterface;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.ErrorCode2;
import unnamed.FeatureFlags;
import unnamed.SDialog;

class SetDialogCancel {
   public final RegistrationScenarioManager manager;
   public ErrorCode2 errorCode;

   public SDialog dialog;
   public PaymentOperationStatus.EStatus status;

   public SetDialogCancel(RegistrationScenarioManager manager, ErrorCode2 errorCode, SDialog dialog, PaymentOperationStatus.EStatus status) {
      this.manager = manager;
      this.errorCode = errorCode;
      this.dialog = dialog;
      this.status = status;
   }

   public void bindCancelListener(){
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            switch (errorCode) {
               case ERROR_NO_RESPONSE_FROM_SERVER:
               case ERROR_SERVER_BUSY:
               case ERROR_SERVER_OUTPUT_INVALID:
               // Server and general errors only clear the static flag and close the dialog, so the
               // user stays on the current step.
               case ERROR_GENERAL: {
                  RegistrationController.setStaticFlag(false);
                  dialog.dismiss();
               }
               break;

               case ERROR_INVALID_CARD:
               case ERROR_INVALID_CARDINPUT:
               case ERROR_INVALID_CARD_HOLDER_NAME:
                  manager.handleInvalidCardInput(dialog, errorCode);
                  break;
               case ERROR_IDV_DATA_EXPIRED:
               case ERROR_IDV_DATA_RETRYEXCEDED: {
                  // Outside the CardVerify and IDnV steps the dialog just closes. On either of
                  // those steps the flow moves to IDnV, so another method can be picked.
                  if(manager.getCurrentStep() != RegistrationScenarioManagerBase.RegStep.CardVerify && manager.getCurrentStep() != RegistrationScenarioManagerBase.RegStep.IDnV ) {
                     RegistrationController.setStaticFlag( false );
                     dialog.dismiss();
                  }else{
                     manager.moveToStep( RegistrationScenarioManagerBase.RegStep.IDnV );
                  }
                  break;
               }
               case ERROR_CARD_NOT_SUPPORTED:
               case ERROR_CARD_ALREADY_REGISTERED:{
                  dialog.dismiss();
                  manager.exitRegistration();
                  break;
               }
               // With the flag off, cancelling this error changes nothing beyond the dialog
               // closing.
               case ERROR_BMS_IS_NOT_READY : {
                  if (FeatureFlags.isEnabled("FEATURE_SUPPORT_BMS_SETTING_FOR_GLOBAL")) {
                     manager.exitRegistration();
                  }
                  break;
               }
               case ERROR_NOT_EXISTING_ENROLLMENT_SESSION:{
                  // The enrollment is restarted only when the lost session was hit during
                  // SELECT_IDV or VALIDATE_IDV; any other status does nothing.
                  if ((status == PaymentOperationStatus.EStatus.SELECT_IDV || status == PaymentOperationStatus.EStatus.VALIDATE_IDV)) {
                     manager.restartEnrollment();
                  }
                  break;
               }
               // Any error code not listed above ends registration.
               default:
                  manager.exitRegistration();

            }
         }
      });
   }

}

/*
 * Picks the button labels for a registration error dialog from the error code and the current
 * operation status. It starts from the labels passed in, which are OK and an empty negative text
 * from setDialogButtons, and overwrites only those that an error needs changed. It returns itself
 * so the caller can read both labels in one chain.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.ErrorCode2;

class SetDialogError {
   public final RegistrationScenarioManager manager;
   public final ErrorCode2 errorCode;
   public String positiveText;
   public String negativeText;
   public final PaymentOperationStatus.EStatus status;

   public SetDialogError(RegistrationScenarioManager manager, ErrorCode2 errorCode, String positiveText, String negativeText, PaymentOperationStatus.EStatus status) {
      this.manager = manager;
      this.errorCode = errorCode;
      this.positiveText = positiveText;
      this.negativeText = negativeText;
      this.status = status;
   }
   public SetDialogError resolveButtonLabels(){
      switch (errorCode) {
         // During VALIDATE_IDV the default OK label is kept, matching the positive button, which
         // only closes the dialog in that status.
         case ERROR_SERVER_OUTPUT_INVALID:{
            if(status != PaymentOperationStatus.EStatus.VALIDATE_IDV){
               positiveText = manager.activity.getResources().getString(R.string.retry_dialog_button);
               negativeText = manager.activity.getResources().getString(R.string.cancel_dialog_button);
            }
            break;
         }
         case ERROR_SERVER_BUSY:
         case ERROR_NO_RESPONSE_FROM_SERVER:{
            positiveText = manager.activity.getResources().getString(R.string.retry_dialog_button);
            negativeText = manager.activity.getResources().getString(R.string.cancel_dialog_button);
            break;
         }
         // Only the positive label changes, so the negative text stays empty and no second button
         // is added.
         case ERROR_CARD_NOT_SUPPORTED:
         case ERROR_CARD_ALREADY_REGISTERED:{
            positiveText = manager.activity.getResources().getString(R.string.ok_dialog_button);
            break;
         }
         // A connection timeout offers Retry and Later. Both clicks dismiss the dialog, and Later
         // also ends registration.
         case ERROR_GEAR_CONNECTION_TIME_OUT:{
            positiveText = manager.activity.getResources().getString(R.string.retry_dialog_button);
            negativeText = manager.activity.getResources().getString(R.string.later);
            break;
         }
         // Other codes keep the incoming labels unchanged.
         default:
            break;
      }
      return this;
   }

   public String getPositiveText() {
      return positiveText;
   }

   public String getNegativeText() {
      return negativeText;
   }
}

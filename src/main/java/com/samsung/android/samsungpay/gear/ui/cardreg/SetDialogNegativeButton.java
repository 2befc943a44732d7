/*
 * Adds the second button of a registration error dialog as a neutral button, and only when its
 * text is non-empty. A click always dismisses the dialog. For card-not-supported,
 * already-registered and connection-timeout errors, the click then ends registration.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.DialogInterface;

import unnamed.ErrorCode2;
import unnamed.SDialog;

class SetDialogNegativeButton {
   public final RegistrationScenarioManager manager;
   public final ErrorCode2 errorCode;
   public final SDialog dialog;
   public final String text;

   public SetDialogNegativeButton(RegistrationScenarioManager manager, ErrorCode2 errorCode, SDialog dialog, String text) {
      this.manager = manager;
      this.errorCode = errorCode;
      this.dialog = dialog;
      this.text = text;
   }

   private void onNegativeClick(DialogInterface dialog, int btnNum){
      ErrorCode2 errorCode = this.errorCode;
      boolean shouldExitReg = false;

      switch (errorCode) {
         case ERROR_CARD_NOT_SUPPORTED:
         case ERROR_CARD_ALREADY_REGISTERED:
            shouldExitReg = true;
            break;
         case ERROR_GEAR_CONNECTION_TIME_OUT:{
            shouldExitReg = true;
            break;
         }
         default:
            break;
      }
      // The dialog is dismissed before registration ends, so it is not left open over a finishing
      // flow.
      dialog.dismiss();
      if(shouldExitReg) {
         manager.exitRegistration();
      }
   }

   public void bind(){
      // An empty label means SetDialogError chose no second button for this error.
      if (!"".equals(text)) {
         dialog.setNeutralButtonText(text, this::onNegativeClick);
      }
   }
}

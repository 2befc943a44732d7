/*
 * Wraps a DialogBuilder2 and forwards each call to it, returning this from setters so calls can be
 * chained. Each constructor builds the wrapped dialog with a theme (SDialogThemeDefault unless one
 * is given), a dialog type (-999 unless given) and two boolean flags, then registers it with
 * ActivityCallbacks when the context is an Activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.samsung.android.samsungpay.gear.R;

public final class SDialog {
   /**
    * The single underlying dialog; every method reads or changes this object.
    */
   public final DialogBuilder2 dialog;

   public SDialog(Context context) {
      this.dialog = new DialogBuilder2(context, R.style.SDialogThemeDefault, -999, false, false);
      this.attachToActivity(context);
   }

   /**
    * Only Activity contexts are registered, pairing the dialog with that activity through
    * ActivityCallbacks; any other context skips this step.
    */
   public final void attachToActivity(Context context) {
      if (context instanceof Activity) {
         Activity activity = (Activity) context;
         ActivityCallbacks.register(activity, this.dialog);
      }
   }

   /**
    * True only while showing and while the owning activity exists and is neither destroyed nor
    * finishing; evaluation stops at the first false check.
    */
   public boolean isActive() {
      return this.isShowing() && this.getActivity() != null && !this.getActivity().isDestroyed() && !this.getActivity().isFinishing();
   }

   /**
    * Unlike the other setters, any exception here is caught and its message logged at debug level,
    * and the method still returns this.
    */
   public SDialog setTitleRes(int titleResId) {
      try {
         this.dialog.setTitleRes(titleResId);
      } catch (Exception e) {
         WpLogger.logDebug("SDialog", e.getMessage());
      }

      return this;
   }

   /**
    * Same as the one-argument constructor except that flag becomes the last DialogBuilder2
    * argument.
    */
   public SDialog(Context context, boolean flag) {
      this.dialog = new DialogBuilder2(context, R.style.SDialogThemeDefault, -999, false, flag);
      this.attachToActivity(context);
   }

   public SDialog(Context context, int themeResId) {
      this.dialog = new DialogBuilder2(context, themeResId, -999, false, false);
      this.attachToActivity(context);
   }

   /**
    * Lets callers choose the dialog type that the other constructors fix at -999.
    */
   public SDialog(Context context, int themeResId, int dialogType) {
      this.dialog = new DialogBuilder2(context, themeResId, dialogType, false, false);
      this.attachToActivity(context);
   }

   public SDialog setContentView(View view) {
      this.dialog.setContentView(view);
      return this;
   }

   public void show() {
      this.dialog.show();
   }

   public void dismiss() {
      this.dialog.dismiss();
   }

   public View findViewById(int id) {
      return this.dialog.findViewById(id);
   }

   public Context getContext() {
      return this.dialog.getContext();
   }

   public Dialog getDialog() {
      return this.dialog.getDialog();
   }

   public Activity getActivity() {
      return this.dialog.getActivity();
   }

   public Window getWindow() {
      return this.dialog.getWindow();
   }

   public boolean isShowing() {
      return this.dialog.isShowing();
   }

   public SDialog setCancelable(boolean cancelable) {
      this.dialog.setCancelable(cancelable);
      return this;
   }

   public SDialog setCanceledOnTouchOutside(boolean cancel) {
      this.dialog.setCanceledOnTouchOutside(cancel);
      return this;
   }

   public SDialog setIcon(int iconResId) {
      this.dialog.setIcon(iconResId);
      return this;
   }

   public SDialog setMessage(CharSequence message) {
      this.dialog.setMessage(message);
      return this;
   }

   /**
    * Resolves the string through the dialog's own context rather than one supplied by the caller.
    */
   public SDialog setMessageRes(int messageResId) {
      this.dialog.setMessage(this.dialog.getContext().getString(messageResId));
      return this;
   }

   public SDialog setNeutralButton(int textResId, DialogInterface.OnClickListener listener) {
      this.dialog.setNeutralButton(textResId, listener);
      return this;
   }

   public SDialog setNeutralButtonText(String text, DialogInterface.OnClickListener listener) {
      this.dialog.setNeutralButtonText(text, listener);
      return this;
   }

   public SDialog setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
      this.dialog.setNegativeButton(textResId, listener);
      return this;
   }

   public SDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
      this.dialog.setOnCancelListener(listener);
      return this;
   }

   public SDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
      this.dialog.setOnDismissListener(listener);
      return this;
   }

   public SDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
      this.dialog.setOnKeyListener(listener);
      return this;
   }

   public void showIn(Activity activity) {
      this.dialog.showIn(activity);
   }

   public SDialog setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
      this.dialog.setPositiveButton(textResId, listener);
      return this;
   }

   public SDialog setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
      this.dialog.setPositiveButtonText(text, listener);
      return this;
   }

   public SDialog setNegativeButtonText(String text, DialogInterface.OnClickListener listener) {
      this.dialog.setNegativeButtonText(text, listener);
      return this;
   }

   public SDialog setCancelButtonText(String text, DialogInterface.OnClickListener listener) {
      this.dialog.setCancelButtonText(text, listener);
      return this;
   }

   public SDialog setTitle(String title) {
      this.dialog.setTitle(title);
      return this;
   }
}

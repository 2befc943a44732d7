/*
 * Shows the app's modal dialogs: a Notice, a prompt to reset after a server change, and a progress
 * dialog while data is cleared. showNotice shows a notice only when the stage allows it, no notice
 * is already up, its sequence differs from the saved one and the activity is current; HTML content
 * goes into a WebView and the dialog appears once the page loads, otherwise plain text with links
 * is shown at once. Closing an optional notice with the checkbox ticked saves its sequence so it
 * is skipped later. noticeDialog, isNoticeShowing and currentDialog are the shared state that
 * keeps a second dialog from stacking.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvAppServiceManager;
import com.samsung.android.samsungpay.gear.common.ui.widget.MaxHeightScrollView;
import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.WebViewWithMaxHeight;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardListFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

import java.nio.charset.StandardCharsets;

public class NoticeDialogManager {
   /**
    * Log tag taken from SpayMainActivity's simple class name, so these messages appear under that
    * activity's tag.
    */
   public static final String TAG = SpayMainActivity.class.getSimpleName();
   public SDialog noticeDialog;
   /**
    * Set as soon as a notice is built, before an HTML notice has appeared, and cleared only by the
    * dismiss listener; it blocks a second notice while a page is still loading.
    */
   public boolean isNoticeShowing = false;
   /**
    * Only the server-reset prompt uses this; a prompt still on screen makes a new request return
    * early.
    */
   public SDialog currentDialog = null;
   /**
    * Kept so a later reset or release can close a progress dialog that is still up.
    */
   public ProgressDialog2 progressDialog = null;

   /**
    * Closes the notice and drops the reference so the next showNotice is not blocked by a stale
    * dialog.
    */
   public void dismiss() {
      if (this.noticeDialog != null) {
         this.noticeDialog.dismiss();
         this.noticeDialog = null;
      }

   }

   /**
    * Only closes the progress dialog; the reference is kept.
    */
   public void release() {
      if (this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

   }

   /**
    * Any earlier progress dialog is closed first so two do not stack; the new one is not
    * cancelable, so the user cannot back out of it, and it is shown after the clear call has been
    * issued.
    */
   public final void resetSamsungPay(Activity activity) {
      if (this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

      this.progressDialog = new ProgressDialog2(activity);
      this.progressDialog.setCancelable(false);
      this.progressDialog.setMessage(activity.getString(R.string.noti_initializing_data_on_gear));
      ResetUtil.clearDataWithNoneSet(activity, 1, true, true, true);
      this.progressDialog.show();
   }

   public void showServerResetDialog(final Activity activity) {
      // A prompt already on screen wins and this call returns; a prompt that was closed is dropped
      // and rebuilt.
      if (this.currentDialog != null) {
         if (this.currentDialog.isShowing()) {
            WpLogger.logInfo(TAG, "Dialog is showing return");
            return;
         }

         this.currentDialog = null;
      }

      this.currentDialog = new SDialog(activity);
      this.currentDialog.setTitleRes(R.string.noti_initialized_popup_title);
      this.currentDialog.setMessage("Acme Wallet should be reset because default server is changed.");
      // Confirming closes the prompt and starts the reset with its progress dialog; Later only
      // closes it.
      this.currentDialog.setPositiveButton(R.string.ok_dialog_button, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            NoticeDialogManager.this.resetSamsungPay(activity);
         }
      });
      this.currentDialog.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      this.currentDialog.setCanceledOnTouchOutside(true);
      this.currentDialog.setCancelable(true);
      this.currentDialog.show();
   }

   /**
    * skipNotice, a stage below NOTICE_STAGE, a notice already up, a sequence equal to the saved
    * one, or an activity that is not current each make the call do nothing.
    */
   public void showNotice(final ProvAppServiceManager.Notice notice, final Activity activity, boolean skipNotice, PropertyStore2 propertyStore, final MainScenarioManager scenarioManager) {
      if (!skipNotice) {
         if (propertyStore.getStage() >= StageConstants.NOTICE_STAGE) {
            // Proceeds when there is no notice, or when the old one is neither showing nor marked
            // by isNoticeShowing.
            if (this.noticeDialog == null || !this.noticeDialog.isShowing() && !this.isNoticeShowing) {
               String sequence = notice.getSequence();
               // The saved sequence is what keeps a dismissed optional notice hidden;
               // TextUtils.equals also treats two nulls as equal.
               if (!TextUtils.equals(PropertyStore2.getInstance().getNoticeSequence(), sequence)) {
                  if (!MediatorHolder.isCurrentActivity(activity)) {
                     WpLogger.logVerbose(TAG, "showNoticeDialog - no");
                  } else {
                     boolean isOptional = false;
                     if (!TextUtils.isEmpty(notice.getOption())) {
                        if (notice.getOption().equalsIgnoreCase("")) {
                           isOptional = true;
                        }
                     }

                     WpLogger.logInfo(TAG, "showNoticeDialog");
                     this.noticeDialog = new SDialog(activity);
                     View contentView = View.inflate(activity, R.layout.notice_dialog_layout, null);
                     final CheckBox doNotShowAgain = (CheckBox)contentView.findViewById(R.id.checkbox_do_not_show_again);
                     this.noticeDialog.setContentView(contentView);
                     // Copied into a final local so the click listener can read it.
                     final boolean optional = isOptional;
                     this.noticeDialog.setPositiveButtonText(activity.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // Only an optional notice with the box ticked saves its sequence, which
                           // showNotice compares against to skip it next time.
                           if (optional && doNotShowAgain.isChecked()) {
                              PropertyStore2.getInstance().setNoticeSequence(notice.getSequence());
                           }

                           // A mandatory notice closes the app when dismissed
                           if (!optional) {
                              activity.finishAffinity();
                           }

                           dialog.dismiss();
                        }
                     });
                     this.noticeDialog.setCanceledOnTouchOutside(true);
                     this.noticeDialog.setCancelable(true);
                     String htmlContent = notice.getHtmlContent();
                     // Non-empty HTML takes the WebView path; otherwise the title and plain
                     // message are shown in the scroll view.
                     if (htmlContent != null && !TextUtils.isEmpty(htmlContent)) {
                        WebViewWithMaxHeight webView = (WebViewWithMaxHeight)contentView.findViewById(R.id.webview_dialog_message);
                        webView.setVisibility(View.VISIBLE);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        webView.getSettings().setDomStorageEnabled(true);
                        webView.getSettings().setTextZoom(100);
                        webView.getSettings().setDefaultTextEncodingName("UTF-8");
                        webView.setScrollbarFadingEnabled(true);
                        webView.setHorizontalScrollBarEnabled(true);
                        StringBuilder html = new StringBuilder();
                        // The fragment is wrapped in a full page with a UTF-8 charset and a fixed,
                        // non-scalable viewport so it renders at device width.
                        html.append("<!doctype html> <html lang=\"ko\"> <head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=device-dpi\"> </head> <body style=\"margin: 0;\"> ");
                        html.append(htmlContent);
                        html.append("</body></html>");
                        String page = html.toString();
                        // Encoding the page as UTF-8 bytes, then Base64, and loading it as base64
                        // keeps characters such as '#' or '%' in the HTML from being read as URL
                        // syntax.
                        byte[] pageBytes = page.getBytes(StandardCharsets.UTF_8);
                        String encodedPage = Base64.encodeToString(pageBytes, Base64.NO_PADDING);
                        webView.loadData(encodedPage, "text/html; charset=UTF-8", "base64");
                        // The dialog is shown once the page has loaded
                        webView.setWebViewClient(new WebViewClient() {
                           @Override
                           public void onPageFinished(WebView view, String url) {
                              super.onPageFinished(view, url);
                              // The page may finish after the activity started finishing or after
                              // dismiss cleared noticeDialog, so both are checked before showing.
                              if (activity != null && !activity.isFinishing() && NoticeDialogManager.this.noticeDialog != null) {
                                 NoticeDialogManager.this.noticeDialog.show();
                              }

                           }

                           @Override
                           public boolean shouldOverrideUrlLoading(WebView view, String url) {
                              // http and https links open in an external viewer through
                              // ACTION_VIEW and the WebView does not follow them; any other URL is
                              // left to the WebView by returning false.
                              if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                 view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                 return true;
                              } else {
                                 return false;
                              }
                           }
                        });
                     } else {
                        this.noticeDialog.setTitle(notice.getTitle());
                        ((MaxHeightScrollView)contentView.findViewById(R.id.dialog_message_scrollview)).setVisibility(View.VISIBLE);
                        TextView messageView = (TextView)contentView.findViewById(R.id.textview_dialog_message);
                        messageView.setText(notice.getMessage());
                        // Links in the message become clickable; the movement method is what makes
                        // taps on them work.
                        Linkify.addLinks(messageView, 1);
                        messageView.setAutoLinkMask(1);
                        messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        this.noticeDialog.show();
                     }

                     // Set on the HTML path too, where the dialog shows later, so the guard above
                     // holds while the page loads.
                     this.isNoticeShowing = true;
                     // Dismissal clears the flag and asks the card list screen, when present, to
                     // refresh its detail view.
                     this.noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                           WpLogger.logInfo(TAG, "NoticeDialog is dismissed");
                           NoticeDialogManager.this.isNoticeShowing = false;
                           if (scenarioManager != null) {
                              CardListFragment cardList = (CardListFragment)scenarioManager.findFragmentByTag(MainScenarioManager.Screen.List.name());
                              if (cardList != null) {
                                 cardList.refreshDetail();
                              }
                           }
                        }
                     });
                  }
               }
            }
         }
      }
   }
}

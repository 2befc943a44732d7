/*
 * Shows the card-registration completion screen. onCreateView finds the newly registered card in
 * the card manager, then showCardArt fills in the card image, name, last four digits, issuer label
 * and accessibility text, and wires up the OK and add-another-card buttons. While the fragment is
 * resumed, card-manager change broadcasts re-run the card lookup and art display through
 * refreshCard and updateCard2. For a card whose state is not 0, it also listens for push events,
 * and one with status 0 reveals the animated check mark. Button clicks stop push listening and
 * hand control to the activity's scenario manager, which finishes or continues registration.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.common.util.SpayImageUtils;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.ProvisionTokenResultApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent.PushEventToUIManager;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;

import java.util.ArrayList;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.AppFeatureLog;
import unnamed.CardHolderNameConfig;
import unnamed.FeatureFlags;
import unnamed.LocalBroadcastHelper;
import unnamed.NotificationHelper;
import unnamed.PropertyStore2;
import unnamed.PushEvent;
import unnamed.SpayCommonUtils;
import unnamed.StatusCodes;
import unnamed.TokenEventLogger;
import unnamed.WpLogger;

public class RegDoneFragment extends Fragment implements View.OnClickListener {
   private static final String TAG = "RegDoneFragment";
   /**
    * Set in onCreateView from getActivity(). onClick, onPause and onRequestPermissionsResult use
    * it without a null check, so they rely on onCreateView having found a RegistrationActivity.
    */
   public RegistrationActivity activity = null;
   public PropertyStore2 registrationState;
   public View rootView;
   /**
    * The card shown on this screen. It stays null when no card could be resolved, and then
    * showCardArt shows a default image and skips the card details.
    */
   public CardInfoVO cardInfo = null;
   /**
    * Snapshot of all cards taken in onCreateView. Its size chooses the fallback card by index,
    * both here and in updateCard2.
    */
   public ArrayList<CardInfoVO> cardList;
   public ImageView cardArtView;
   public ImageView checkImageView;
   /**
    * Set once the one-shot check animation starts. It keeps showCheckImage from restarting the
    * animation and lets onResume swap in the static final frame.
    */
   public boolean animationStarted = false;
   public String cardArtUri = "";
   public SamsungAccountHelper samsungAccountHelper;
   public SamsungAccountProfileCallback accountCallback;

   /**
    * Runs on each card-manager change broadcast. The card manager first consumes the intent, and
    * only a positive actionID in the "data" bundle refreshes the art source and redraws the card.
    */
   public BroadcastReceiver cardChangeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         SpayCardManager.getInstance().handleChangeIntent(intent);
         Bundle data = intent.getBundleExtra("data");
         if (data != null) {
            int actionId = data.getInt("actionID");
            if (actionId > 0) {
               WpLogger.logInfo("RegDoneFragment", "broadcast from DB. action:" + actionId);
               if (RegDoneFragment.this.cardInfo != null) {
                  // The art manager is refreshed first so that updateCard2, reached through
                  // refreshCard, reads an up-to-date card art URI.
                  CardArtManagerFactory.getManager(RegDoneFragment.this.cardInfo).refresh();
               }

               RegDoneFragment.refreshCard(RegDoneFragment.this);
            }

         }
      }
   };

   private void startCheckAnimation() {
      // The check view's background is treated as an AnimationDrawable. setOneShot makes it stop
      // on its last frame instead of looping.
      AnimationDrawable background = (AnimationDrawable)this.checkImageView.getBackground();
      if (background != null) {
         background.setOneShot(true);
         background.start();
         this.animationStarted = true;
      }

   }

   /**
    * Shows the check image, which starts the animation at most once. The margin is 7 dp scaled by
    * screen density, for example 7 × 3.0 = 21 px.
    */
   private void setupCheckLayout() {
      this.showCheckImage();
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      params.setMarginStart((int)(7.0F * Resources.getSystem().getDisplayMetrics().density));
   }

   /**
    * Only status 0 acts. The check mark is shown through runOnUiThread, because views must be
    * changed on the UI thread, and the listener is then removed so later events are ignored.
    */
   private void onPushEvent(PushEvent event) {
      WpLogger.logAsVerbose(TAG, "onNotify()");
      if (event.getStatus() == 0) {
         this.activity.runOnUiThread(() -> this.setupCheckLayout());
         PushEventToUIManager.getInstance().removeListener(TAG);
      }
   }

   /**
    * Fills the given TextView with the localized issuer name when ActivityUtil.hasLocalizedName
    * accepts the locale and name pair, and otherwise with the formatted raw name. An empty or null
    * issuer name hides the view, and a null cardInfo leaves the view untouched.
    */
   public final void setIssuerBrandName(int viewId) {
      WpLogger.logVerbose(TAG, "getIssuerBrandName()");
      if (this.cardInfo != null) {
         String brandName = this.cardInfo.issuerName;
         TextView brandView = (TextView)this.rootView.findViewById(viewId);
         if (TextUtils.isEmpty(brandName)) {
            WpLogger.logInfo(TAG, "Issuer Brand Name is null");
            brandView.setVisibility(View.GONE);
         } else {
            CardInfoVO card = this.cardInfo;
            brandView.setText(ActivityUtil.hasLocalizedName(card.localizedNameLocale, card.localizedIssuerName) ? this.cardInfo.localizedIssuerName : ActivityUtil.formatIssuerName(brandName));
            brandView.setVisibility(View.VISIBLE);
         }
      }

   }

   /**
    * For a card with a non-empty URI whose isMasked is 0, the mask is applied to the art manager's
    * image, the result is written to the file at the URI, and the card is flagged as masked (1),
    * so masking runs once per card. The image is then decoded from that file. Without a card or
    * URI, a default card image is shown instead.
    */
   public void showCardArt(String uri, ImageView imageView) {
      if (this.cardInfo != null && uri != null && uri.length() > 0) {
         if (this.cardInfo.isMasked == 0) {
            Bitmap maskedBitmap = SpayImageUtils.imageMasking(this.activity, R.drawable.pay_compapp_card_mask, 0, 0, CardArtManagerFactory.getManager(this.cardInfo).getCardArtUri());
            if (maskedBitmap != null) {
               SpayImageUtils.saveBitmapFile(maskedBitmap, uri);
               SpayCardManager.getInstance().setCardArtMasked(this.cardInfo.cardId, 1);
            }
         }

         uri = Uri.parse(uri).getPath();
         imageView.setImageBitmap(BitmapFactory.decodeFile(uri));
      } else {
         WpLogger.logInfo(TAG, "cardURI is null");
         CardHolderNameConfig.getInstance().setDefaultCardImage(imageView);
      }

      if (this.cardInfo != null) {
         this.rootView.findViewById(R.id.completion_card_info).setVisibility(View.VISIBLE);
         if (this.cardInfo.cardName.length() > 0) {
            this.rootView.findViewById(R.id.completion_card_name).setVisibility(View.VISIBLE);
            String cardName;
            TextView cardNameView;
            // With this feature flag, the name view shows a fixed string resource instead of the
            // card's own name.
            if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
               cardName = this.cardInfo.cardName;
               cardNameView = (TextView)this.rootView.findViewById(R.id.completion_card_name);
               cardNameView.setText(R.string.solaris_samsung_pay_card);
            } else {
               cardName = this.cardInfo.cardName;
               cardNameView = (TextView)this.rootView.findViewById(R.id.completion_card_name);
               cardNameView.setText(cardName);
            }
         }

         // The last-four block and the issuer label appear only when digits are present.
         if (this.cardInfo.cardLastFour.length() > 0) {
            this.rootView.findViewById(R.id.completion_card_number_info_label).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.completion_card_number_info).setVisibility(View.VISIBLE);
            this.setIssuerBrandName(R.id.completion_card_number_brand_name);
            ((TextView)this.rootView.findViewById(R.id.completion_card_number)).setText(this.cardInfo.cardLastFour);
         }
      }

      if (this.cardInfo != null) {
         int cardState = this.cardInfo.cardState;
         // State 0 shows the check mark at once, and state 700 schedules a pending alarm through
         // NotificationHelper. Other states show neither; the check then waits for a push event,
         // which onResume listens for whenever the state is not 0.
         if (cardState == 0) {
            this.showCheckImage();
         } else if (cardState == 700) {
            (new NotificationHelper(this.getActivity())).setOver24PendingAlarm(this.getActivity(), this.cardInfo);
         }
      }

      this.logTokenComplete();
      Button okButton = (Button)this.rootView.findViewById(R.id.completion_ok_btn);
      okButton.setOnClickListener(this);
      Button addAnotherButton = (Button)this.rootView.findViewById(R.id.completion_add_another_card_btn);
      addAnotherButton.setOnClickListener(this);
      // The add-another button is hidden when the launching intent sets "do_not_add_another_card"
      // or the feature flag is on.
      if (this.getActivity().getIntent().getBooleanExtra("do_not_add_another_card", false) || FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
         addAnotherButton.setVisibility(View.GONE);
      }

      if (this.cardInfo != null) {
         FrameLayout cardArtInfo = (FrameLayout)this.rootView.findViewById(R.id.completion_card_art_info);
         // Builds the accessibility text. For example, the name "Visa" with digits "1234" gives
         // "Visa,\t1,2,3,4,".
         StringBuilder description = new StringBuilder(this.cardInfo.cardName);
         description.append(",\t");

         // card number is read out digit by digit
         for(int index = 0; index < this.cardInfo.cardLastFour.length(); ++index) {
            description.append(this.cardInfo.cardLastFour.charAt(index));
            description.append(',');
         }

         cardArtInfo.setContentDescription(description.toString());
      }

   }

   /**
    * Records the completion token event only when the feature flag is enabled.
    */
   public final void logTokenComplete() {
      if (FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
         TokenEventLogger.log("N_Token_Complete");
      }

   }

   /**
    * The view becomes visible at once, but starting the animation is posted to the view's message
    * queue so it runs after pending layout work.
    */
   public final void showCheckImage() {
      WpLogger.logInfo(TAG, "setCheckForActive()");
      this.checkImageView.setVisibility(View.VISIBLE);
      if (!this.animationStarted) {
         this.checkImageView.post(() -> this.startCheckAnimation());
      }

   }

   /**
    * Listeners are keyed by TAG, so removing by TAG drops the one added here. onPushEvent, onClick
    * and onPause all remove it.
    */
   public void setPushListening(boolean listen) {
      if (listen) {
         PushEventToUIManager.getInstance().addListener(event -> this.onPushEvent(event), TAG);
      } else {
         PushEventToUIManager.getInstance().removeListener(TAG);
      }

   }

   /**
    * Re-resolves the card after a change broadcast. A known card only re-reads its art URI;
    * otherwise a card is taken from the current list at the snapshot's last index, together with
    * the controller's art URI, and the screen is then redrawn.
    */
   public final void updateCard2() {
      if (this.cardInfo != null) {
         this.cardArtUri = CardArtManagerFactory.getManager(this.cardInfo).getCardArtUri();
      } else if (this.cardList != null && !this.cardList.isEmpty()) {
         // For example, a snapshot of 3 cards picks index 2 from the freshly read list.
         this.cardInfo = SpayCardManager.getInstance().getCardInfoListAll().get(this.cardList.size() - 1);
         this.cardArtUri = RegistrationController.getInstance().getCardArtUri();
      }

      if (this.cardInfo != null) {
         AppFeatureLog.insertLog(this.getActivity(), "ACTY", this.cardInfo.cardType + "_" + this.cardInfo.cardBrand + "_" + this.cardInfo.issuerName);
      }

      WpLogger.logInfo(TAG, "updateCard() cardArtUri" + this.cardArtUri);
      this.showCardArt(this.cardArtUri, this.cardArtView);
   }

   public void customizeActionBar() {
      ActionBarHelper actionBarHelper = ((SpayBaseActivity)this.getActivity()).getActionBarHelper();
      if (actionBarHelper != null) {
         actionBarHelper.setActionBarTitle(R.string.reg_done_title);
      }

   }

   @Override
   public void onClick(View view) {
      // Every click first stops push listening, whichever button was pressed.
      this.setPushListening(false);
      int id = view.getId();
      if (id != R.id.completion_add_another_card_btn) {
         if (id == R.id.completion_ok_btn) {
            // The stage only moves forward; a stage already at or past STATUS_DONE is left
            // unchanged.
            if (PropertyStore2.getInstance().getStage() < StatusCodes.STATUS_DONE) {
               WpLogger.logAsVerbose(TAG, "RegDone : ok clicked, set init state as " + StatusCodes.STATUS_DONE);
               PropertyStore2.getInstance().setStage(StatusCodes.STATUS_DONE);
            }

            if (this.cardInfo != null && this.cardInfo.cardName.length() > 0 && PropertyStore2.getInstance().getSamsungPayGuideCheckBox()) {
               Toast.makeText(this.activity.getBaseContext(), String.format(this.getResources().getString(R.string.reg_done_card_added), this.cardInfo.cardName), Toast.LENGTH_LONG).show();
            }

            SpayCommonUtils.logBigData("154", "1542", -1L, null);
            this.activity.scenarioManager.finishRegistration();
         }
      } else if (this.activity.launchGlobalAddCard()) {
         WpLogger.logAsVerbose(TAG, "Global Launch ADD Card");
         SpayCommonUtils.logBigData("154", "1541", -1L, null);
         this.activity.setResult(Activity.RESULT_OK);
         this.activity.scenarioManager.finishForGlobalAddCard();
      } else if (!RuntimePermission.hasAllPermissions(this.activity, RuntimePermission.cameraAndPhonePermissions)) {
         RuntimePermission.requestPermissions(0, this);
      } else {
         SpayCommonUtils.logBigData("154", "1541", -1L, null);
         this.activity.setResult(Activity.RESULT_OK);
         this.activity.scenarioManager.startAddAnotherCard();
      }

   }

   /**
    * Inflates the layout only when the host is a RegistrationActivity with a scenario manager, and
    * returns null otherwise. Outside the IDnV and Done steps, the card is found by provision
    * token, then by enrollment ID, then as the last listed card, and an account profile request
    * starts. In the IDnV and Done steps, only the enrollment ID lookup is tried.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      WpLogger.logAsVerbose(TAG, "onCreateView");
      this.activity = (RegistrationActivity)this.getActivity();
      if (this.activity != null && this.activity.scenarioManager != null) {
         AppFeatureLog.insertLog(this.activity, "CPAC");
         this.registrationState = PropertyStore2.getInstance();
         this.rootView = inflater.inflate(R.layout.register_done, container, false);
         this.cardArtView = (ImageView)this.rootView.findViewById(R.id.completion_card_area);
         this.checkImageView = (ImageView)this.rootView.findViewById(R.id.completion_check_image);
         SpayCardManager cardManager = SpayCardManager.getInstance();
         this.cardList = new ArrayList<>(cardManager.getCardInfoListAll());
         AppFeatureLog.insertLog(this.getActivity(), "SNPC", this.cardList.size());
         RegStep currentStep = this.activity.scenarioManager.currentStep;
         if (currentStep != RegStep.IDnV && currentStep != RegStep.Done) {
            if (this.cardList.size() > 0) {
               ArrayList<CardInfoVO> allCards = cardManager.getCardInfoListAll();
               ProvisionTokenResultApp tokenResult = RegistrationController.getInstance().getProvisionTokenResult();
               StringBuilder logBuilder = new StringBuilder();

               for (CardInfoVO card : allCards) {
                  // TextUtils.equals treats two nulls as equal, so a null token matches a card
                  // whose tokenId is also null.
                  if (TextUtils.equals(tokenResult.getToken(), card.tokenId)) {
                     this.cardInfo = card;
                     logBuilder.append(" TokenID compare return mCardInfo :");
                     break;
                  }
               }

               if (this.cardInfo == null) {
                  CardInfoVO foundCard = cardManager.getCardInfo(RegistrationController.getInstance().getEnrollmentId());
                  this.cardInfo = foundCard;
                  if (foundCard != null) {
                     logBuilder.append(" CMgetCardInfo return mCardInfo :");
                  }
               }

               if (this.cardInfo == null) {
                  // The last card of a freshly read list, so 4 cards give index 3.
                  this.cardInfo = cardManager.getCardInfoListAll().get(this.cardList.size() - 1);
                  if (this.cardInfo != null) {
                     logBuilder.append(" CMgetCardInfoListAll return mCardInfo :");
                  }
               }

               CardInfoVO selectedCard = this.cardInfo;
               if (selectedCard != null) {
                  // only the first character, the length and the last character of the card are logged
                  WpLogger.logInfo(TAG, logBuilder.append("" + selectedCard.toString().charAt(0) + '(' + this.cardInfo.toString().length() + ')' + this.cardInfo.toString().charAt(this.cardInfo.toString().length() - 1)).toString());
               }

               this.cardArtUri = RegistrationController.getInstance().getCardArtUri();
               // The callback is kept in a field so that onDetach can remove it from the helper.
               this.accountCallback = new SamsungAccountProfileCallback(this.activity, this.cardInfo, "AP");
               this.samsungAccountHelper = SamsungAccountHelper.getInstance(this.activity.getApplicationContext());
               this.samsungAccountHelper.requestUserProfile(this.accountCallback);
            }
         } else {
            this.cardInfo = SpayCardManager.getInstance().getCardInfo(RegistrationController.getInstance().getEnrollmentId());
            if (this.cardInfo != null) {
               this.cardArtUri = CardArtManagerFactory.getManager(this.cardInfo).getCardArtUri();
            } else {
               WpLogger.logInfo(TAG, "CMgetCardInfo returns null : " + RegistrationController.getInstance().getEnrollmentId());
            }
         }

         if (this.cardInfo != null) {
            AppFeatureLog.insertLog(this.getActivity(), "ACTY", this.cardInfo.cardType + "_" + this.cardInfo.cardBrand + "_" + this.cardInfo.issuerName);
         }

         WpLogger.logInfo(TAG, "cardArtUri" + this.cardArtUri);
         this.showCardArt(this.cardArtUri, this.cardArtView);
         return this.rootView;
      } else {
         WpLogger.logDebug(TAG, "onCreateView - No activity or ScenMgr is null");
         return null;
      }
   }

   @Override
   public void onDestroyView() {
      WpLogger.logAsVerbose(TAG, "onDestroy");
      super.onDestroyView();
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Removes the profile callback from the helper so it no longer holds this fragment's
      // callback after detach.
      SamsungAccountHelper helper = this.samsungAccountHelper;
      if (helper != null) {
         helper.removeCallback(this.accountCallback);
      }

   }

   @Override
   public void onPause() {
      // Mirrors the registration in onResume, so the receiver and push listener are active only
      // while the fragment is resumed.
      LocalBroadcastHelper.getInstance(this.activity).unregisterReceiver(this.cardChangeReceiver);
      this.setPushListening(false);
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Request code 0 is the one used in onClick. Once the permission dialog returns, it
      // continues into adding another card.
      if (requestCode == 0) {
         this.activity.setResult(Activity.RESULT_OK);
         this.activity.scenarioManager.startAddAnotherCard();
      }

      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
   public void onResume() {
      SpayCommonUtils.logBigDataEvent("154");
      super.onResume();
      this.customizeActionBar();
      // When the animation has already run, its final frame is shown as a static background
      // instead of replaying it.
      if (this.animationStarted) {
         this.checkImageView.setBackgroundResource(R.drawable.pay_complete_check_15);
      }

      IntentFilter filter = new IntentFilter();
      filter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
      LocalBroadcastHelper.getInstance(this.activity).registerReceiver(this.cardChangeReceiver, filter);
      // Push listening is needed only for a card not yet in state 0, since state 0 shows the check
      // mark directly.
      if (this.cardInfo != null && this.cardInfo.cardState != 0) {
         this.setPushListening(true);
      }

   }

   /**
    * Static entry point the broadcast receiver uses to run updateCard2 on the given fragment.
    */
   public static void refreshCard(RegDoneFragment fragment) {
      fragment.updateCard2();
   }
}

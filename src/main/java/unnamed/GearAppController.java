/*
 * Serves the watch-manager binder interface to partner apps. Each of the card and status calls is
 * first checked through ResponseBuilder and validateArgs, and a failed check is reported without
 * going further: through sendFailResponse, or as a returned Status. addCard, getAllCards and
 * getWalletInfo then pass through cardManager.verifyCaller with the APP2APP feature, and their
 * card work runs inside its ResultCallback4 once verification succeeds. Around each cardManager
 * operation in those callbacks the binder calling identity is cleared and then restored, so the
 * work runs as this process. The anonymous stub reaches the controller through the static
 * forwarding helpers at the bottom, and getBinder hands that stub to clients.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.samsung.android.sdk.samsungpay.v2.ISStatusListener;
import com.samsung.android.sdk.samsungpay.v2.ISWatchManager;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.Status;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.ISAddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.ISGetCardListener;

import java.util.List;

public class GearAppController
  extends BaseController
{
  /**
   * The binder object clients receive from getBinder; its methods fetch cardManager only when a
   * call arrives.
   */
  public final ISWatchManager.Stub watchManagerStub;
  /**
   * Built by ServiceFactory.create at the end of the constructor and shared by every stub method
   * through getCardManager.
   */
  public final CardManager cardManager;

  public GearAppController(Context applicationContext) {
    super(applicationContext);
    this.watchManagerStub = new ISWatchManager.Stub()
    {
      @Override
      public void addCard(final PartnerInfo partnerInfo, final AddCardInfo addCardInfo, final ISAddCardListener listener) {
        Logger2.logInfo("GearAppController", "addCard");
        // ResponseBuilder runs addCardAction, which validates partnerInfo, listener, addCardInfo
        // and its card detail; the returned bundle is treated as a failure when it holds
        // ERROR_STATUS.
        Bundle errorStatus = (new GearAppController.ResponseBuilder(partnerInfo))
          .check(() -> addCardAction(partnerInfo, listener, addCardInfo))
          .getStatus();
        if (errorStatus.containsKey("ERROR_STATUS")) {
          Logger2.logDebug("GearAppController", "addCard: ErrorStatusChecker is failed");
          GearAppController.sendAddCardError(GearAppController.this, partnerInfo, errorStatus, listener);

          return;
        }
        // Read before verifyCaller so it names the package behind this incoming transaction,
        // whenever the callback later runs.
        final String initiatorId = PackageUtils.getPackageNameForUid(GearAppController.getContext(GearAppController.this), Binder.getCallingUid());
        // verifyCaller answers through ResultCallback4; this call passes false where getAllCards
        // and getWalletInfo pass true.
        GearAppController.getCardManager(GearAppController.this).verifyCaller(partnerInfo, "APP2APP", false, new ResultCallback4()
            {
              @Override
              public void onSuccess(int verificationType, Bundle bundle, boolean isNotificationAccessGranted) {
                Logger2.logInfo("GearAppController", "VerifyCaller Success: " + verificationType);
                // Partners above SDK level 2.16 are refused with errorReason -357 unless
                // F_SUPPORT_MC_PUSH_PROVISIONING is on; a partner at exactly 2.16 passes because
                // isPartnerApiLevelAtLeast compares strictly.
                if (GearAppController.this.isPartnerApiLevelAtLeast(partnerInfo, SpaySdk.SdkApiLevel.LEVEL_2_16) &&
                  !FeatureFlags.isEnabled("F_SUPPORT_MC_PUSH_PROVISIONING")) {
                  Bundle error = new Bundle();
                  error.putInt("ERROR_STATUS", 1);
                  error.putInt("errorReason", -357);
                  GearAppController.sendVerifyError(GearAppController.this, partnerInfo, error, listener);
                  return;
                }
                Bundle data = partnerInfo.getData();
                if (data == null) {
                  data = new Bundle();
                }
                data.putString("enrollCardInitiatorId", initiatorId);
                data.putString("enrollCardFeature", "APP2APP");

                // Clearing the calling identity makes cardManager.addCard run as this process
                // rather than as the partner app; the saved token puts the caller's identity back
                // right after.
                long ident = Binder.clearCallingIdentity();
                GearAppController.getCardManager(GearAppController.this).addCard(partnerInfo, addCardInfo, listener);
                Binder.restoreCallingIdentity(ident);
              }

              @Override
              public void onFail(int error, Bundle errorData) {
                Logger2.logInfo("GearAppController", "VerifyCaller failed: " + error);
                try {
                  // Verification failures go straight to the partner's listener with the
                  // verifier's code and data; a dead listener is only logged.
                  listener.onFail(error, errorData);
                } catch (RemoteException remoteException) {
                  Logger2.logDebug("GearAppController", "VerifyCaller failed: " + remoteException);
                }
              }
            });
      }

      @Override
      public void getAllCards(final PartnerInfo partnerInfo, final Bundle queryParameters, final ISGetCardListener listener) {
        Logger2.logInfo("GearAppController", "getAllCards");
        // checkErrorStatus has already reported any validation failure to the listener, so
        // returning here simply ends the call.
        if (GearAppController.this.checkErrorStatus(partnerInfo, listener)) {
          return;
        }

        GearAppController.getCardManager(GearAppController.this).verifyCaller(partnerInfo, "APP2APP", true, new ResultCallback4()
          {
            @Override
            public void onSuccess(int verificationType, Bundle resultData, boolean isNotificationAccessGranted)
            {
              Logger2.logInfo("GearAppController", "VerifyCaller Success: " + verificationType);
              long ident = Binder.clearCallingIdentity();
              // Issuer names from the verification result narrow the query, which is filled into a
              // copy of queryParameters so the partner's bundle stays unchanged; a null or empty
              // issuer list leaves the query as given.
              String[] issuerIds = resultData.getStringArray("issuerNames");

              Bundle getCardQuery = (queryParameters == null) ? new Bundle() : new Bundle(queryParameters);
              if ((issuerIds != null) && (issuerIds.length > 0)) {
                getCardQuery.putStringArray("issuerNames", issuerIds);
              }
              // Partners above SDK level 2.11 are refused with errorReason -357 while
              // F_REFERENCE_TOKEN_ID is off.
              if (GearAppController.this.isPartnerApiLevelAtLeast(partnerInfo, SpaySdk.SdkApiLevel.LEVEL_2_11) &&
                !FeatureFlags.isEnabled("F_REFERENCE_TOKEN_ID")) {
                Bundle error = new Bundle();
                error.putInt("ERROR_STATUS", 1);
                error.putInt("errorReason", -357);
                GearAppController.sendGetCardsError(GearAppController.this, partnerInfo, error, listener);
                return;
              }
              List<Card> cards = GearAppController.getCardManager(GearAppController.this).getCards(partnerInfo, getCardQuery);
              Binder.restoreCallingIdentity(ident);
              try {
                // A null list from getCards becomes onFail with code -1 and an empty bundle; any
                // list, even an empty one, goes to onSuccess.
                if (cards != null) {
                  listener.onSuccess(partnerInfo, cards);
                } else {
                  listener.onFail(partnerInfo, -1, new Bundle());
                }
              } catch (RemoteException remoteException) {
                Logger2.logDebug("GearAppController", "getAllCards onSuccess : " + remoteException);
              }
            }

            @Override
            public void onFail(int error, Bundle errorData) {
              Logger2.logInfo("GearAppController", "VerifyCaller failed: " + error);
              try {
                listener.onFail(partnerInfo, error, errorData);
              } catch (RemoteException remoteException) {
                Logger2.logDebug("GearAppController", "getAllCards onFail : " + remoteException);
              }
            }
          });
      }

      @Override
      public Status getSamsungPayStatus(PartnerInfo partnerInfo) {
        Logger2.logInfo("GearAppController", "getSamsungPayStatus");
        // Unlike the listener-based calls this answers synchronously: a failed check becomes a
        // Status whose code is the ERROR_STATUS value and whose data carries errorReason only when
        // the check supplied one.
        Bundle errorStatus = (new GearAppController.ResponseBuilder(partnerInfo))
          .check(() -> statusAction(partnerInfo))
          .getStatus();
        if (errorStatus.containsKey("ERROR_STATUS")) {
          Logger2.logDebug("GearAppController", "getSamsungPayStatus: ErrorStatusChecker is failed");
          Bundle errorData = new Bundle();
          if (errorStatus.containsKey("errorReason")) {
            errorData.putInt("errorReason", errorStatus.getInt("errorReason"));
          }
          return new Status(errorStatus.getInt("ERROR_STATUS"), errorData);
        }
        // No verifyCaller step is taken here; a passing check goes directly to
        // cardManager.getStatus.
        return GearAppController.getCardManager(GearAppController.this).getStatus(partnerInfo);
      }

      @Override
      public void getWalletInfo(final PartnerInfo partnerInfo, final List<String> list, final ISStatusListener listener) {
        Logger2.logInfo("GearAppController", "getWalletInfo");
        if (GearAppController.this.checkErrorStatus(partnerInfo, listener)) {
          return;
        }

        GearAppController.getCardManager(GearAppController.this).verifyCaller(partnerInfo, "APP2APP", true, new ResultCallback4()
          {
            @Override
            public void onSuccess(int verificationType, Bundle resultData, boolean isNotificationAccessGranted)
            {
              Logger2.logInfo("GearAppController", "getWalletInfo Success: " + verificationType);
              long ident = Binder.clearCallingIdentity();
              // The notification-access flag reported by verification is forwarded to
              // getWalletInfo.
              GearAppController.getCardManager(GearAppController.this).getWalletInfo(partnerInfo, list, isNotificationAccessGranted, listener);
              Binder.restoreCallingIdentity(ident);
            }

            @Override
            public void onFail(int error, Bundle errorData) {
              Logger2.logInfo("GearAppController", "VerifyCaller failed: " + error);
              try {
                // This failure callback receives null where the other listeners get partnerInfo.
                listener.onFail(null, error, errorData);
              } catch (RemoteException e) {
                e.printStackTrace();
              }
            }
          });
      }

      // addCardInfo must be non-null, since getCardDetail is read from it while building the
      // argument array, before validation runs.
      private int addCardAction(PartnerInfo partnerInfo, ISAddCardListener listener, AddCardInfo addCardInfo) {
        return GearAppController.runAddCardAction(GearAppController.this, new Object[] { partnerInfo, listener, addCardInfo, addCardInfo.getCardDetail() });
      }

      @Override
      public void activateSamsungPay() {}
      private int statusAction(PartnerInfo pInfo) {
        return GearAppController.runStatusAction(GearAppController.this, new Object[] { pInfo });
      }
    };

    Logger2.logInfo("GearAppController", "CommonAppController");
    // Assigned after the stub is built; stub methods read it only when invoked, not during
    // construction.
    this.cardManager = ServiceFactory.create(this.context);
  }

  /**
   * Shared pre-check for listener-based calls: validates partnerInfo and listener, and on failure
   * sends the error bundle through sendFailResponse and returns true so the caller stops.
   */
  public boolean checkErrorStatus(final PartnerInfo partnerInfo, final IInterface listener) {
    Bundle errorStatus = (new GearAppController.ResponseBuilder(partnerInfo)).check(() -> invokeBaseCheck(partnerInfo, listener)).getStatus();
    if (errorStatus.containsKey("ERROR_STATUS")) {
      sendFailResponse(partnerInfo, errorStatus, listener);
      return true;
    }
    return false;
  }

  private int invokeBaseCheck(PartnerInfo pInfo, IInterface listener) {
    return validateArgs(new Object[] { pInfo, listener });
  }

  // True only when the partner's SDK API level is strictly above the given level.
  public boolean isPartnerApiLevelAtLeast(PartnerInfo partnerInfo, SpaySdk.SdkApiLevel minLevel) {
    if (partnerInfo.getData() == null) {
      return false;
    }
    return VersionUtils.parseApiLevel(partnerInfo.getData().getString("PartnerSdkApiLevel", "")) > VersionUtils.parseApiLevel(minLevel.getLevel());
  }

  @Override
  public IBinder getBinder() {
    return this.watchManagerStub;
  }

  /**
   * These static forwarders take the controller explicitly so the anonymous stub can reach
   * sendFailResponse, cardManager, context and validateArgs; the three send*Error helpers differ
   * only in name.
   */
  public static void sendGetCardsError(GearAppController controller, PartnerInfo partnerInfo, Bundle errorBundle, Object responseListener) { controller.sendFailResponse(partnerInfo, errorBundle, responseListener); }

  public static void sendAddCardError(GearAppController controller, PartnerInfo partnerInfo, Bundle errorBundle, Object responseListener) { controller.sendFailResponse(partnerInfo, errorBundle, responseListener); }

  public static void sendVerifyError(GearAppController controller, PartnerInfo partnerInfo, Bundle errorBundle, Object responseListener) {
    controller.sendFailResponse(partnerInfo, errorBundle, responseListener);
  }

  public static CardManager getCardManager(GearAppController controller) {
    return controller.cardManager;
  }

  public static Context getContext(GearAppController controller) {
    return controller.context;
  }

  /**
   * Both actions run the same validateArgs and differ only in the argument array the stub builds.
   */
  public static int runAddCardAction(GearAppController controller, Object[] args) {
    return controller.validateArgs(args);
  }

  public static int runStatusAction(GearAppController controller, Object[] args) {
    return controller.validateArgs(args);
  }
}

/*
 * Links the transit-card UI to TransitCardService by converting order types and card states into
 * the generic action and status enums and by building BaseCardInfo for display. Update results
 * reach the UI through updateLiveData. startUpdateCard creates it on the first call and
 * handleUpdateResponse posts to it later, so startUpdateCard must run first. Maintenance windows
 * fetched from the repository are saved to TransitCardPreferences, and their subscriptions stay in
 * disposables until onCleared.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitMaintenanceInfo;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;

import java.util.List;

// View model for transit cards: maps order types and card states and starts card updates.
public class TransitCardViewModel3 extends ViewModel {
  public static final String TAG = "qr4";

  /**
   * Holds each subscription passed to addDisposable; onCleared disposes the whole set.
   */
  public final CompositeDisposable3 disposables = new CompositeDisposable3();
  public final TransitCardService2 repository = new RemoteTransitCardRepository();
  /**
   * Null until startUpdateCard first runs; later calls reuse and return the same instance.
   */
  public MutableLiveData<BaseCardResponse> updateLiveData;

  public void addDisposable(BaseDisposable disposable) {
    WpLogger.logVerbose(TAG, "addDisposable called");
    disposables.add(disposable);
  }

  public EActionType toActionType(ETransitOrderType etransitordertype) {
    EActionType eaction = EActionType.TRANSIT_CARD_NONE;
    // Order types not listed keep TRANSIT_CARD_NONE, and a null argument throws
    // NullPointerException at the switch.
    switch (etransitordertype) {
      case ORDER_TYPE_ISSUE_CARD:
      // Issuing a card and issuing with a top-up both count as adding a card.
      case ORDER_TYPE_ISSUE_AND_TOPUP:
        eaction = EActionType.TRANSIT_CARD_ADD;
        break;
      case ORDER_TYPE_TOPUP:
        eaction = EActionType.TRANSIT_CARD_TOP_UP;
        break;
      case ORDER_TYPE_SHIFT_IN:
        eaction = EActionType.TRANSIT_CARD_RESTORE;
        break;
      case ORDER_TYPE_SHIFT_OUT:
        eaction = EActionType.TRANSIT_CARD_BACK_UP;
        break;
      case ORDER_TYPE_DELETE_CARD:
        eaction = EActionType.TRANSIT_CARD_DELETE;
        break;
      default:
        break;
    }
    return eaction;
  }

  public ECardStatus toCardStatus(ETransitCardStatus eTransitCardStatus) {
    ECardStatus ecard = ECardStatus.NONE;
    // States not listed keep NONE, and a null status throws NullPointerException at the switch.
    switch (eTransitCardStatus) {
      case INITIALIZED:
        ecard = ECardStatus.INITIALIZE;
        break;
      // Pending, creating and activating are all shown as a download in progress.
      case PENDING:
      case CREATING:
      case ACTIVATING:
        ecard = ECardStatus.PROGRESS_DOWNLOAD;
        break;
      case RECHARGING:
        ecard = ECardStatus.PROGRESS_RECHARGE;
        break;
      case DELETING:
        ecard = ECardStatus.PROGRESS_REMOVE;
        break;
      case CREATED:
        ecard = ECardStatus.SUCCESS;
        break;
      case CREATE_FAILED:
        ecard = ECardStatus.FAIL_DOWNLOAD;
        break;
      case RECHARGE_FAILED:
        ecard = ECardStatus.FAIL_RECHARGE;
        break;
      case DELETE_FAILED:
        ecard = ECardStatus.FAIL_REMOVE;
        break;
      default:
        break;
    }
    return ecard;
  }

  public void fetchMaintenanceInfo() {
    WpLogger.logVerbose(TAG, "getMaintenanceInfo: " + TransitCardUtils.getCurrentTime());
    // The subscription is kept so that onCleared can dispose it, and each call adds another one.
    addDisposable(repository.getMaintenanceInfo()
        .subscribe(infos -> reportMaintenanceInfo(infos)));
  }

  public void handleUpdateResponse(BaseCardResponse baseCardResponse) {
    WpLogger.logVerbose(TAG, "handleUpdateService");
    // postValue may be called from any thread; a null response is forwarded as null.
    // updateLiveData must already exist, otherwise this throws NullPointerException.
    if (baseCardResponse == null) {
      updateLiveData.postValue(null);
      return;
    }
    ECardStatus status = baseCardResponse.getStatus();
    // Success and failure are relabelled as TRANSIT_CARD_UPDATE, keeping the data and, on failure,
    // the throwable; any other status posts nothing.
    if (ECardStatus.SUCCESS.equals(status)) {
      updateLiveData.postValue(BaseCardResponse.success(EActionType.TRANSIT_CARD_UPDATE,
          baseCardResponse.getData()));
    } else if (ECardStatus.FAIL.equals(status)) {
      updateLiveData.postValue(BaseCardResponse.fail(EActionType.TRANSIT_CARD_UPDATE,
          baseCardResponse.getData(), baseCardResponse.getThrowable()));
    }
  }

  public BaseCardInfo makeCard(TransitCard transitCard) {
    WpLogger.logVerbose(TAG, "makeCard - " + transitCard);
    // The raw status passes through ETransitCardStatus.getEnum and toCardStatus. The card is
    // marked as default when its aid equals the stored default card, and TextUtils.equals also
    // counts two nulls as equal.
    return new BaseCardInfo(BaseCardInfo.CARD_TYPE.TRANSIT_CARD, transitCard.getCardName(),
        transitCard.getCardNumber(), transitCard.getImageUrl(),
        toCardStatus(ETransitCardStatus.getEnum(transitCard.getCardStatus())), transitCard.getBalance(),
        TextUtils.equals(CardPreferences.getDefaultCard(), transitCard.getAid()));
  }

  // Starts TransitCardService for an update; if it is already running, the live data is set to null.
  public MutableLiveData<BaseCardResponse> startUpdateCard(Context context,
      TransitCardTemplate transitCardTemplate) {
    WpLogger.logVerbose(TAG, "startUpdateCard");
    // Reusing an existing instance keeps observers from earlier calls attached.
    if (updateLiveData == null) {
      updateLiveData = new MutableLiveData<>();
    }
    // The service is started only when it is idle, with the template and the numeric value of the
    // update action passed as extras.
    if (!isServiceRunning()) {
      Intent intent = new Intent(context, TransitCardService.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", transitCardTemplate);
      bundle.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_UPDATE.getValue());
      intent.putExtras(bundle);
      context.startService(intent);
    } else {
      WpLogger.logVerbose(TAG, "Service is running");
      // setValue updates synchronously, so this branch must run on the main thread; null tells
      // observers that no update was started.
      updateLiveData.setValue(null);
    }
    return updateLiveData;
  }

  @Override
  public void onCleared() {
    WpLogger.logVerbose(TAG, "onCleared called");
    // Ends every subscription added through addDisposable before the base teardown.
    disposables.dispose();
    super.onCleared();
  }

  public static void reportMaintenanceInfo(List<TransitMaintenanceInfo> list) {
    // An empty list returns at once, and a null list throws NullPointerException here.
    if (list.isEmpty()) {
      return;
    }
    // Stores "startTime/endTime/currentTime" per card and order type.
    for (TransitMaintenanceInfo info : list) {
      TransitCardPreferences.getInstance().setMaintenanceTime(info.getAid(), info.getOrderType().getValue(),
          info.getStartTime() + "/" + info.getEndTime() + "/" + TransitCardUtils.getCurrentTime());
    }
  }

  // Whether TransitCardService is currently busy.
  public boolean isServiceRunning() {
    return TransitCardService.isCardBusy();
  }
}

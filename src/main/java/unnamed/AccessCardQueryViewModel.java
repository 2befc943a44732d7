/*
 * Queries the stored access cards through a background service and publishes the outcome as
 * LiveData. startQuery either starts AccessCardService with the query action, or, if the service
 * is busy, sets an unknown result at once. The service's reply arrives on the response LiveData
 * observed since construction. handleQueryResponse keeps created or written cards in the cards
 * list and republishes success or failure on queryResult, which startQuery creates, so startQuery
 * has to run before a query response is handled.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.service.accesscard.AccessCardService;

import java.util.ArrayList;
import java.util.List;

public class AccessCardQueryViewModel extends BaseViewModel {

  public static final String TAG = "c3";

  public final Context context;
  /**
   * Refilled by handleQueryResponse, and cleared on each successful response so it mirrors only
   * the latest query.
   */
  public final ArrayList<CardItem2> cards = new ArrayList<>();
  public final ValueObserver<BaseCardResponse> responseObserver;

  public MutableLiveData<BaseCardResponse> queryResult;
  public LiveData<BaseCardResponse> responseSource;
  /**
   * Set to true after the first successful query and not reset anywhere in this class.
   */
  public boolean queryDone = false;

  public AccessCardQueryViewModel(Context context, LiveData<BaseCardResponse> responseSource) {
    this.context = context;
    this.responseSource = responseSource;
    // The observer is kept in a field so unbind can remove the same instance; observeForever has
    // no lifecycle owner, so the registration lasts until removeObserver is called.
    this.responseObserver = response -> this.onServiceResponse(response);
    this.responseSource.observeForever(this.responseObserver);
  }

  private void onServiceResponse(BaseCardResponse baseCardResponse) {

    if (baseCardResponse == null) {
      WpLogger.logDebug(TAG, "Service Response is null");
      return;
    }

    WpLogger.logVerbose(TAG, "Service Response type:" + baseCardResponse.getActionType().name()
        + ", status:" + baseCardResponse.getStatus().name());

    EActionType actionType = baseCardResponse.getActionType();

    // Other action types can arrive on the same source and are ignored here.
    if (EActionType.ACCESS_CARD_QUERY.equals(actionType)) {
      handleQueryResponse(baseCardResponse);
    }
  }

  /**
   * If no auto-select list is stored and at least one card exists, the first card's AID is saved
   * as the list and returned alone. Otherwise the stored comma-separated list is split, so "A1,A2"
   * yields two entries.
   */
  public String[] getAids() {

    if (cards.size() > 0 && TextUtils.isEmpty(CardPreferences.getAccessCardAutoSelectList())) {
      CardPreferences.setAccessCardAutoSelectList(cards.get(0).getAid());
      return new String[] { cards.get(0).getAid() };
    } else {
      return CardPreferences.getAccessCardAutoSelectList().split(",");
    }
  }

  @Override
  public void onCleared() {
    unbind();
    super.onCleared();
  }

  public final void handleQueryResponse(BaseCardResponse baseCardResponse) {
    WpLogger.logVerbose(TAG, "handleQueryService");
    // Only SUCCESS and FAIL produce a result; any other status leaves queryResult unchanged.
    if (baseCardResponse.getStatus() == ECardStatus.SUCCESS) {

      cards.clear();
      if (baseCardResponse.getData() != null) {
        // getData is cast to a list of AccessCard, which is what a response for this action type
        // carries.
        for (AccessCard card : (List<AccessCard>) baseCardResponse.getData()) {

          EAccessCardStatus status = EAccessCardStatus.getEnum(card.getCardStatus());

          // Only cards whose status is created or written are added to the list, but the data
          // posted below is the original, unfiltered list.
          if(EAccessCardStatus.CREATED.equals(status) || (EAccessCardStatus.WRITTEN.equals(status))) {
            cards.add(toCardItem(card));
          }
        }
      }

      queryDone = true;
      // postValue may be called off the main thread; observers receive the value later on the main
      // thread.
      queryResult.postValue(BaseCardResponse.success(EActionType.ACCESS_CARD_QUERY, baseCardResponse.getData()));

    } else if (baseCardResponse.getStatus() == ECardStatus.FAIL) {
      queryResult.postValue(
          BaseCardResponse.fail(EActionType.ACCESS_CARD_QUERY, baseCardResponse.getData(),
              baseCardResponse.getThrowable()));
    }
  }

  public final CardItem2 toCardItem(AccessCard card) {
    CardItem2 cardItem = new CardItem2();
    // Only the AID and the name come from the card; the key is always the fixed dummy key.
    cardItem.setKey(CardItem2.Key.DUMMY_KEY);
    cardItem.setAid(card.getAid());
    cardItem.setCardName(card.getCardName());

    return cardItem;
  }

  /**
   * Every call returns the same MutableLiveData. Results arrive later through onServiceResponse.
   */
  public MutableLiveData<BaseCardResponse> startQuery() {
    WpLogger.logVerbose(TAG, "startQueryCard");

    // Created on the first call; handleQueryResponse posts to this field, so it must exist before
    // a response is handled.
    if (queryResult == null) {
      queryResult = new MutableLiveData<>();
    }

    // When the service is busy, no intent is sent and the caller is answered synchronously through
    // setValue, which has to run on the main thread.
    if (!AccessCardService.isCardBusy()) {

      Intent queryIntent = new Intent(context, AccessCardService.class);
      Bundle queryBundle = new Bundle();
      // The service reads EXTRA_ACTION_TYPE to choose the query action, and its answer returns
      // through onServiceResponse.
      queryBundle.putInt("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_QUERY.getValue());
      queryIntent.putExtras(queryBundle);
      context.startService(queryIntent);

    } else {
      WpLogger.logVerbose(TAG, "Service is running");
      queryResult.setValue(BaseCardResponse.unknown(EActionType.ACCESS_CARD_QUERY));
    }

    return queryResult;
  }

  public void unbind() {
    WpLogger.logVerbose(TAG, "unbind");
    if (responseObserver != null) {
      this.responseSource.removeObserver(this.responseObserver);
    }
  }

  public ArrayList<CardItem2> getCards() {
    return cards;
  }

  public boolean isQueryDone() {
    return queryDone;
  }
}

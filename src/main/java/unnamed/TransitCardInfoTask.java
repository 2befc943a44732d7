/*
 * Requests transit card details from a connected watch and turns the JSON reply into a
 * TransitCardInfo wrapped in a Single. fetchCardInfo builds the operation with buildFetchOperation
 * and attaches start, success and error hooks. buildFetchOperation fails at once when the
 * MessageSender is not connected; otherwise sendFetchRequest sends the request and
 * parseCardInfoResponse maps the reply. The dataType bit mask is both sent to the watch and used
 * to pick which reply fields are read.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardInfo;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitTradeRecord;
import com.samsung.android.samsungpay.gear.china.model.wearable.transitcard.GetTransitCardInfoWearableObject;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitCardInfoTask extends BaseRepository {

    public static final String TAG = "k31";

    public TransitCardInfoTask() {
        super(TAG);
    }

    /**
     * At subscription onRequestStart runs through onError, then onRequestSuccess or onRequestError
     * runs with the outcome.
     */
    public Single<TransitCardInfo> fetchCardInfo(TransitCardTemplate cardTemplate, int dataType) {
        return buildFetchOperation(cardTemplate, dataType)
                .doOnSubscribe(this::onError)
                .doOnSuccess(this::onRequestSuccess)
                .doOnError(this::onRequestError);
    }

    public final Single<TransitCardInfo> buildFetchOperation(TransitCardTemplate cardTemplate, int dataType) {
        WpLogger.logVerbose(TAG, "handleWearableOperation");
        TransitCard transitCard = cardTemplate.getTransitCard();
        // A template without a transit card throws NullPointerException here while the operation
        // is built, before any connection check.
        Objects.requireNonNull(transitCard);

        MessageSender messageSender = MessageSender.getInstance();
        // Without a connection the Single fails with an empty ResponseHolder and no request is
        // sent.
        if (!messageSender.isConnected2()) {
            return Single.error(new ResponseHolder());
        }

        // Single.create runs the lambda per subscription, so the request goes out only when
        // subscribed; the reply object is then parsed in flatMap.
        return Single
                .create(callback -> sendFetchRequest(messageSender, transitCard, dataType, callback))
                .flatMap(response -> parseCardInfoResponse(dataType, response));
    }

    public static SingleSource parseCardInfoResponse(int dataType, Object resObj) throws JSONException {
        JSONObject object = ((SafeJsonObject) resObj).toJsonObject();
        int resultCode = object.optInt("resultCode");
        // Any non-zero resultCode becomes an error whose ResponseJs carries that code as a string;
        // a missing resultCode reads as 0 through optInt and passes.
        if (resultCode != 0) {
            ResponseJs responseJs = new ResponseJs();
            responseJs.resultCode = String.valueOf(resultCode);
            return Single.error(new ResponseHolder(responseJs));
        }

        JSONObject data = object.optJSONObject("respData");
        if (data == null) {
            return Single.error(new ResponseHolder());
        }
        TransitCardInfo transitCardInfo = new TransitCardInfo();
        // isDefault is read for every dataType, while each block below tests one bit. For example,
        // dataType 0x26 (2 | 4 | 0x20) fills the card numbers, balance and trade records but
        // leaves expiry and in-station unset.
        transitCardInfo.setDefault(data.optBoolean("isDefault"));
        if ((dataType & 2) != 0) {
            transitCardInfo.setLogicNumber(data.optString("logicCardNum"));
            transitCardInfo.setFaceNumber(data.optString("faceCardNum"));
        }
        if ((dataType & 4) != 0) {
            transitCardInfo.setCardBalance(data.optInt("cardBalance"));
        }
        if ((dataType & 0x10) != 0) {
            transitCardInfo.setValidDate(data.optString("expiryDate"));
        }
        if ((dataType & 0x800) != 0) {
            transitCardInfo.setInStation(data.optBoolean("isInStation"));
        }
        if ((dataType & 0x20) != 0) {
            JSONArray array = data.optJSONArray("tradeInfoList");
            List<TransitTradeRecord> dataList = new ArrayList<>();
            // A missing tradeInfoList still yields an empty record list rather than null; an
            // element that is not a JSONObject makes the cast throw ClassCastException.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tradeInfo = (JSONObject) array.get(i);
                    TransitTradeRecord record = new TransitTradeRecord();
                    record.setTradeDate(tradeInfo.optString("tradeDate"));
                    record.setTradeTime(tradeInfo.optString("tradeTime"));
                    record.setTradeAmount(tradeInfo.optInt("tradeMoney"));
                    record.setTradeType(tradeInfo.optInt("tradeType"));
                    dataList.add(record);
                }
            }
            transitCardInfo.setRecords(dataList);
        }
        return Single.just(transitCardInfo);
    }

    public static TransitCardInfoTask newInstance() {
        return new TransitCardInfoTask();
    }

    /**
     * Runs onRequestStart when the Single is subscribed; the Disposable itself is ignored.
     */
    private void onError(Disposable e) {
        onRequestStart();
    }

    /**
     * Builds a GetTransitCardInfoWearableObject from the card's AID and the dataType mask and
     * passes the Single's callback through to sendRequestToWatch.
     */
    public static void sendFetchRequest(
            MessageSender sender,
            TransitCard transitCard,
            int dataType,
            ResultCallback5 callback) {
        sender.sendRequestToWatch(
                new GetTransitCardInfoWearableObject(transitCard.getAid(), dataType), callback);
    }
}

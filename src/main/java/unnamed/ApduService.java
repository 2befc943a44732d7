/*
 * Sends an APDU script for an AID and transit order type to a connected watch through
 * MessageSender, and turns the watch's JSON reply into a Single<String>. transmitApdu wraps
 * sendToWearable with the BaseRepository start, success and error hooks. sendToWearable fails at
 * once when there is no connection; otherwise it sends on subscription and passes the reply to
 * parseApduResult, which reports failures as ResponseHolder errors.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.wearable.transitcard.ApduWearableObject;
import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

import org.json.JSONObject;

public class ApduService extends BaseRepository
{
    public static final String TAG = "zp2";

    public ApduService()
    {
        super(TAG);
    }

    public static ApduService newInstance()
    {
        return new ApduService();
    }

    public Single<String> transmitApdu(final String aid, final ETransitOrderType transitType, final String scripts)
    {
        // onRequestStart runs through onCompleted at subscription, before the request goes out;
        // the success and error hooks see the parsed string or the ResponseHolder error.
        return sendToWearable(aid, transitType, scripts)
                .doOnSubscribe(this::onCompleted)
                .doOnSuccess(this::onRequestSuccess)
                .doOnError(this::onRequestError);
    }

    private void onCompleted(Disposable disposable)
    {
        onRequestStart();
    }


    public final Single<String> sendToWearable(String aid, ETransitOrderType transitType, String scripts)
    {
        Logger2.logVerbose(TAG, "handleWearableOperation");
        MessageSender messageSender = MessageSender.getInstance();
        // The connection is checked when this method is called, not when the returned Single is
        // subscribed.
        if (!messageSender.isConnected2())
        {
            return Single.error(new ResponseHolder());
        }

        // Each subscription sends the request again, and the emitter is handed over as the reply
        // callback.
        return Single.create(emitter -> sendApdu(messageSender, aid, transitType, scripts, emitter))
                .flatMap(response -> parseApduResult(aid, response));
    }



    public static void sendApdu(MessageSender messageSender, String aid, ETransitOrderType transitType, String scripts, ResultCallback5 callback)
    {
        ApduWearableObject wearableObject = new ApduWearableObject(aid, transitType, scripts);
        messageSender.sendRequestToWatch(wearableObject, callback);
    }


    public static SingleSource parseApduResult(String aid, Object paramObject)
    {
        SafeJsonObject safeJsonObject = (SafeJsonObject) paramObject;
        JSONObject jsonObj = safeJsonObject.toJsonObject();

        // optInt gives 0 when resultCode is absent, so a reply without one counts as success; a
        // non-zero code is carried in the ResponseJs.
        int resultCode = jsonObj.optInt("resultCode");
        Logger2.logVerbose(TAG, "resultCode:" + resultCode);
        if (resultCode != 0)
        {
            ResponseJs localResponseJs = new ResponseJs();
            localResponseJs.resultCode = String.valueOf(resultCode);
            return Single.error(new ResponseHolder(localResponseJs));
        }

        JSONObject jsonObject = jsonObj.optJSONObject("respData");
        if (jsonObject == null)
            return Single.error(new ResponseHolder());

        JSONObject apduResultObj = jsonObject.optJSONObject("apduResult");
        if (apduResultObj == null)
            return Single.error(new ResponseHolder());

        // The fixed AID below always gets the apduResult text; for any other AID, endFlag true in
        // respData gives EOF, while false or absent gives the apduResult text.
        String result = "EOF";
        if ("A0000000035350415930315348540002".equals(aid))
        {
            result = apduResultObj.toString();
        } else
        {
            boolean endFlag = jsonObject.optBoolean("endFlag");
            if (!endFlag)
                result = apduResultObj.toString();
        }
        return Single.just(result);
    }
}

/*
 * Sends an access card to a connected wearable as a notification and reports the outcome as a
 * Single<Boolean>. execute wraps sendToWearable with hooks for subscribe, success and error. When
 * the sender is not connected, or sending fails, the result is false rather than an error.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.wearable.accesscard.AccessCardInfoWearableObject;

public class WearableAccessCardCommand
        extends BaseRepository
{
  public static final String TAG = "d75";

  public WearableAccessCardCommand()
  {
    super(TAG);
  }

  public static WearableAccessCardCommand create()
  {
    return new WearableAccessCardCommand();
  }

  public Single<Boolean> execute(AccessCard accessCard)
  {
    return sendToWearable(accessCard)
        .doOnSubscribe(disposable -> onResultReceived(disposable))
        .doOnSuccess(result -> onSuccess(result))
        .doOnError(error -> onError(error));
  }

  private void onResultReceived(Disposable disposable)
  {
    onSubscribed();
  }

  public final Single<Boolean> sendToWearable(AccessCard accessCard)
  {
    WpLogger.logVerbose(TAG, "handleWearableOperation");


    MessageSender messageSender = MessageSender.getInstance();
    // Without a connected wearable the operation simply reports false
    if (!messageSender.isConnected2())
    {
      return Single.just(false);
    }

    // The callback passed to sendNotification supplies the wearable's reply, which is cast to
    // Boolean; any error, including a failed cast, becomes false.
    return Single.create(resultCallback -> sendCard(messageSender, accessCard, resultCallback))
        .map(result -> asBoolean(result))
        .onErrorReturnItem(false);
  }

  public static void sendCard(MessageSender messageSender, AccessCard accessCard, ResultCallback5 resultCallback5)
  {
    messageSender.sendNotification(new AccessCardInfoWearableObject(accessCard), resultCallback5);
  }

  public static Boolean asBoolean(Object result)
  {
    return (Boolean) result;
  }
}

/*
 * Sends a transit card template to the connected wearable and reports the outcome as a Single of
 * Boolean. buildOperation checks the connection and otherwise creates a Single that sends an
 * UpdateTransitCardInfoWearableObject through MessageSender with the emitter. The emitted value is
 * cast to Boolean, and any error becomes false. updateTransitCard adds the BaseTask hooks: started
 * on subscribe, succeeded on success, failed on error.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.wearable.transitcard.UpdateTransitCardInfoWearableObject;

public class TransitCardWearableUpdater extends BaseTask {
    public static final String TAG = "b85";

    //<editor-fold desc="Constructor(s)">
    public static TransitCardWearableUpdater newInstance() {
        return new TransitCardWearableUpdater();
    }

    public TransitCardWearableUpdater() {
        super(TAG);
    }
    //</editor-fold>

    public Single<Boolean> updateTransitCard(TransitCardTemplate templateInfo) {
        return buildOperation(templateInfo)
                .doOnSubscribe(this::onWearableResult)
                .doOnSuccess(this::onTaskSucceeded)
                .doOnError(this::onTaskFailed);
    }

    private void onWearableResult(Disposable disposable) {
        onTaskStarted();
    }

    public final Single<Boolean> buildOperation(TransitCardTemplate templateInfo) {
        Logger2.logVerbose(TAG, "handleWearableOperation");
        MessageSender wearableManager = MessageSender.getInstance();
        // The connection is checked when buildOperation is called, not at subscription. A
        // disconnected wearable yields false without sending anything.
        if (!wearableManager.isConnected2()) {
            return Single.just(false);
        }

        // Whatever the emitter delivers is cast to Boolean. Any error, including a failed cast, is
        // replaced by false.
        return Single.create(emitter -> sendTransitCard(wearableManager, templateInfo, emitter)).map(TransitCardWearableUpdater::toBoolean).onErrorReturnItem(false);
    }

    public static void sendTransitCard(MessageSender wearableManager, TransitCardTemplate templateInfo, ResultEmitter emitter) {
        UpdateTransitCardInfoWearableObject transitCardNotification = new UpdateTransitCardInfoWearableObject(templateInfo.getTransitCard());
        wearableManager.sendNotification(transitCardNotification, emitter);
    }

    public static Boolean toBoolean(Object object) {
        return (Boolean) object;
    }
}

/*
 * Checks whether a watch app can be used before continuing. After the plugin type is refreshed, it
 * queries reachable nodes for the watch app capability, then sends an alive message and waits up
 * to 30 seconds for a reply through the inherited send-command callbacks. Only a reply with a true
 * ACK reaches the stored CapabilityListener. A missing capability, a failed query, a negative
 * reply or a send error shows a failure dialog and finishes the activity with RESULT_CANCELED.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.moduleinterface.IFSendCommands;

import java.util.Set;

/**
 * 워치 앱의 capability와 응답 여부를 확인하는 클래스
 */
public class WearCapabilityCheck extends IFSendCommands.Callback {

    public static final String TAG = "qf5";

    /**
     * Stored only once checkCapability passes its guards; onSuccess calls it and skips the call
     * when it is null.
     */
    public CapabilityListener listener;

    public WearCapabilityCheck(final String initiator) {
        super(initiator);
    }

    /** 전달된 워치의 capability 정보에 노드가 있는지 확인하기 위한 메소드 */
    public static boolean isTranscriptionCapable(CapabilityInfo capabilityInfo) {
        Set<Node> nodes = capabilityInfo.getNodes();
        WpLogger.logWarning(TAG, "updateTranscriptionCapability "+nodes.size());
        String bestNodeId = findNearbyNodeId(nodes);
        // An empty node set gives a null id, so the result is false; any node with a non-empty id
        // gives true.
        return !TextUtils.isEmpty(bestNodeId);
    }

    /** 전달된 노드 중 근처(nearby) 노드의 id를 반환하고, 없으면 마지막 노드의 id를 반환함 */
    public static String findNearbyNodeId(Set<Node> nodes) {
        String nodeId = null;
        // Example: for nodes A (not nearby), B (nearby), C, the loop stops at B; if no node is
        // nearby, the id of the last node iterated is kept.
        for (Node node : nodes) {
            if (node.isNearby()) {
                nodeId = node.getId();
                break;
            } else {
                nodeId = node.getId();
            }
        }
        return nodeId;
    }

    /** 플러그인 종류 확인 후 실행 */
    public void startCapabilityCheck(CapabilityListener listener) {
        WearCapabilityCheck self = this;
        // The capability check runs only when updatePluginType invokes this callback, and the
        // listener is captured for it.
        GearManagerChecker.updatePluginType(MediatorHolder.getApplicationContext(), () -> self.checkCapability(listener));
    }

    /** 워치 앱의 capability를 조회 */
    private void checkCapability(CapabilityListener listener) {
        // This early return calls neither the listener nor finishWithFailure, so the caller gets
        // no callback at all.
        if (WearableProviderManager.getInstance().isSupportedPluginActive() || BTConnectionUtil.checkBTConnectionWithoutPopup() < 0) {
            WpLogger.logVerbose(TAG, "CN Tizen Watch skip or BT not ready");
            return;
        }
        this.listener = listener;
        WearCapabilityCheck self = this;
        // A successful lookup of reachable nodes advertising the watch app capability is routed to
        // onCapabilityChanged.
        Wearable.getCapabilityClient(MediatorHolder.getApplicationContext()).getCapability(
                        "samsung_pay_wear_app", CapabilityClient.FILTER_REACHABLE)
                .addOnSuccessListener(capabilityInfo -> self.onCapabilityChanged(capabilityInfo));
        // A failed lookup goes to onCapabilityFailed, which ends the flow with finishWithFailure.
        Wearable.getCapabilityClient(MediatorHolder.getApplicationContext()).getCapability(
                        "samsung_pay_wear_app", CapabilityClient.FILTER_REACHABLE)
                .addOnFailureListener(exception -> self.onCapabilityFailed(exception));
    }

    /** 받아온 CapabilityInfo에 대응하는 초기 처리 결정 */
    private void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        if (isTranscriptionCapable(capabilityInfo)) {
            sendWatchAliveCommand();
        } else {
            finishWithFailure();
        }
    }

    /** capability 조회 실패 시 종료 처리 */
    private void onCapabilityFailed(Exception exception) {
        finishWithFailure();
    }

    /** 워치 앱이 응답하는지 확인하는 메시지를 보냄 (타임아웃 30초) */
    public final void sendWatchAliveCommand() {
        SafeJsonObject updateRequest = new SafeJsonObject();
        updateRequest.putString(MessageKeys.MSG_ACTION, MessageKeys.NOTI);
        updateRequest.putString(MessageKeys.MSG_TYPE, "IS_WA_ALIVE");
        // Passing this as the callback routes the reply to onSuccess and failures to onError;
        // 30000 is the timeout in milliseconds.
        IFSendCommands.getInstance().sendMessage(updateRequest, 30000, this);
    }

    /** UI 스레드에서 실패 처리를 한 뒤 액티비티를 종료함 */
    public final void finishWithFailure() {
        Activity activity = MediatorHolder.getActivity();
        // Without a current activity, the failure is dropped and nothing is shown.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FailureDialog.show(new FailureDialog.Listener() {
                        @Override
                        public void onDone() {
                            // The result is set before finishAffinity so that the caller receives
                            // RESULT_CANCELED when this activity and the ones below it in its
                            // affinity close.
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finishAffinity();
                        }
                    });
                }
            });
        }
    }

    /** 워치 응답을 받았을 때의 콜백 메소드 */
    @Override
    public void onSuccess(Object result) {
        SafeJsonObject data = SafeJsonObject.from(result);
        // Only an ACK that reads true reaches the listener; any other reply finishes the activity
        // with a failure.
        if (data.getBooleanOrFalse(MessageKeys.ACK)) {
            if (listener != null) {
                listener.onCapabilityReady();
            }
        } else {
            finishWithFailure();
        }
    }

    /** 메시지 전송 오류 시 종료 처리 */
    @Override
    public void onError(String errorCode, Object errorData) {
        // Every send error ends in finishWithFailure, whatever errorCode and errorData contain.
        finishWithFailure();
    }

    public interface CapabilityListener {
        void onCapabilityReady();
    }
}

// Stand-in for the marketing push SDK's FcmInterface (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.push;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The SDK's calls into Firebase Cloud Messaging.
 */
public class FcmInterface {

    public static Task<Void> subscribeToFcmTopic(String topic) {
        return FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static Task<Void> unsubscribeToFcmTopic(String topic) {
        return FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }
}

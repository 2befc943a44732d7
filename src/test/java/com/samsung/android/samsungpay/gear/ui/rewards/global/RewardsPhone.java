package com.samsung.android.samsungpay.gear.ui.rewards.global;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import standin.watch.WatchPeer;
import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.AccessTokenManager;
import unnamed.CommonPreferences;
import unnamed.FeatureFlags;
import unnamed.PropertyStore2;
import unnamed.RewardsPrefs;
import unnamed.StatusCodes;

/**
 * The phone of a provisioned wallet user in a country with global rewards: the phone's stand-ins,
 * the user signed in at the server's stand-in and in the app, and the watch's feature list with
 * global rewards on.
 */
public final class RewardsPhone {
    private RewardsPhone() {
    }

    public static StubStore.User setUp() throws Exception {
        // Screens get activity contexts with a display, as on a device (the home tile reads it).
        System.setProperty("robolectric.createActivityContexts", "true");
        PhoneStandIns.setUpFreshPhone();
        NetworkVariable.initNetworkVariable();
        StubStore store = StubServer.current().store();
        // The wallet user of the phone's account (user@wallet.example, whose id the account app's
        // stand-in derives from its name), signed up with the sign-in terms agreed.
        String accountUserId = UUID.nameUUIDFromBytes("user@wallet.example".getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 10);
        StubStore.User user = store.createUser(RSA.getParamHash(accountUserId));
        List<String> terms = new ArrayList<>();
        for (StubStore.TermDoc doc : store.terms("01")) {
            terms.add(doc.id);
        }
        store.agree(user, terms, new ArrayList<>());
        store.setLastSignedIn(user);
        // This phone and its watch were provisioned: the watch is the user's device at the server.
        String watchId = ((WatchPeer) SAAgentV2.getAttachedPeer()).getDeviceId();
        PropertyStore2.getInstance().setWearableDeviceId(watchId);
        CommonPreferences.getInstance().setSamsungPayDeviceMasterId(store.deviceFor(user, watchId).dmid);
        CommonPreferences.getInstance().setSamsungPayMasterId(user.masterId);
        AccessTokenManager.getInstance().setUserId(accountUserId);
        PropertyStore2.getInstance().setMemberPay(true);
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_ACTIVE);
        // The rewards state is kept by a singleton that outlives one test method.
        RewardsPrefs.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_ENABLE_GLOBAL_REWARDS")));
        return user;
    }
}

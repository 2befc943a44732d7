package com.samsung.android.samsungpay.gear.ui.rewards.global;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import stubserver.StubStore;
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
        // The wallet user of the phone's account, signed up with the sign-in terms agreed; this
        // phone and its watch were provisioned: the watch is the user's device at the server.
        StubStore store = StubServer.current().store();
        StubStore.User user = PhoneStandIns.signInAccountUser();
        List<String> terms = new ArrayList<>();
        for (StubStore.TermDoc doc : store.terms("01")) {
            terms.add(doc.id);
        }
        store.agree(user, terms, new ArrayList<>());
        PropertyStore2.getInstance().setMemberPay(true);
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_ACTIVE);
        // The rewards state is kept by a singleton that outlives one test method.
        RewardsPrefs.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_ENABLE_GLOBAL_REWARDS")));
        return user;
    }
}

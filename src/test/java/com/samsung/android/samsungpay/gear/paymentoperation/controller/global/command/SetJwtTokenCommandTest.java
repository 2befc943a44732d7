package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import standin.watch.WatchPeer;
import unnamed.CommonPreferences;

/**
 * SetJwtTokenCommand from its start in the app: on a provisioned phone the watch asks the user to
 * sign in (SIGN_IN_REQUEST), so the phone hands it the account's access token again
 * (ACC_TOKEN_REFRESHED through JwtRefreshManager), and the watch keeps the token's hash.
 */
@RunWith(RobolectricTestRunner.class)
public class SetJwtTokenCommandTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    private static long refreshes(WatchPeer watch) {
        return watch.receivedMessages().stream().filter(m -> m.contains("\"ACC_TOKEN_REFRESHED\"")).count();
    }

    @Test
    public void theWatchsSignInRequestGetsTheAccountToken() throws Exception {
        ProvisionedPhone.provision();
        WatchPeer watch = ProvisionedPhone.watch();
        long before = refreshes(watch);

        assertTrue(watch.notice("SIGN_IN_REQUEST", new JSONObject()));
        PhoneStandIns.settle();

        assertEquals(before + 1, refreshes(watch));
        String token = CommonPreferences.getInstance().getUserAuthAccessToken();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(token.getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.getEncoder().encodeToString(md5), watch.getWallet().getTokenHash());
    }
}

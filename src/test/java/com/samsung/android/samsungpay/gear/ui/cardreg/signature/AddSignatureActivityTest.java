package com.samsung.android.samsungpay.gear.ui.cardreg.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.WbmpConvertor;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegGuideActivity;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import standin.watch.WatchPeer;
import unnamed.SignatureManager;

/**
 * The watch asks for a card's signature (LAUNCH_APP, reason enter_signature): the screen in front
 * opens AddSignatureActivity for the card, the user signs and confirms, and the signature is kept
 * on the phone for the card and sent to the watch (STORE_SIGNATURE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddSignatureActivityTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void watchAsksForASignatureWhichIsKeptAndSentToTheWatch() throws Exception {
        // Any app screen in front; the watch asks the phone to take the card's signature.
        Activity current = Robolectric.buildActivity(RegGuideActivity.class).setup().get();
        PhoneStandIns.settle();
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        watch.notice("LAUNCH_APP", new JSONObject().put("reason", "enter_signature").put("enrollment_id", "enr-1"));
        PhoneStandIns.settle();
        Intent add = shadowOf(current).getNextStartedActivity();
        assertEquals(AddSignatureActivity.class.getName(), add.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(add, 0));

        AddSignatureActivity screen = Robolectric.buildActivity(AddSignatureActivity.class, add).setup().get();
        PhoneStandIns.settle();
        View confirm = screen.findViewById(R.id.right_button);
        assertFalse(confirm.isEnabled());
        View pad = ((ViewGroup) screen.findViewById(R.id.card_signature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 40, 0));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        PhoneStandIns.settle();

        // Kept on the phone for the card as drawn, the size of the sign area that the signature
        // screens show: the stroke set, the pad around it clear; and sent to the watch.
        byte[] kept = SignatureManager.getInstance().getSignature("enr-1");
        assertTrue(kept != null && kept.length > 0);
        Bitmap image = WbmpConvertor.convertCompressedToBitmap(screen, kept);
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.register_signature_sign_area_width), image.getWidth());
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.register_signature_sign_area_height), image.getHeight());
        assertEquals(255, Color.alpha(image.getPixel(35, 20)));
        assertEquals(0, Color.alpha(image.getPixel(250, 120)));
        assertEquals(0, Color.alpha(image.getPixel(5, 100)));
        JSONObject sent = null;
        for (String text : watch.receivedMessages()) {
            JSONObject message = new JSONObject(text);
            if ("STORE_SIGNATURE".equals(message.optString("msg_type"))) {
                sent = message.getJSONObject("msg_data");
            }
        }
        assertNotNull("the watch got no signature", sent);
        assertEquals("enr-1", sent.getString("enrollment_id"));
        assertTrue(sent.getLong("signature_size") > 0);
    }
}

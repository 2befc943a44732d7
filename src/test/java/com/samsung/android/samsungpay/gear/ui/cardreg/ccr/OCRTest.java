package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.time.Duration;

import standin.watch.WatchPeer;
import unnamed.ActivityRegistry;
import unnamed.LocalBroadcastHelper;

/**
 * Scanning a card while adding it: registration opens the scanner for its result; the back
 * camera's preview shows the card in the guide, the recognizer reads its number and expiry, and
 * registration's card entry comes up filled with them. The watch asking to add a
 * card while a scanner waits in the background (KILL_OCR) closes that scanner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOcrEngine.class)
public class OCRTest {
    private Application app;

    @Before
    public void setUp() {
        // Screens get a context of their own with the display (the camera's turn follows it).
        System.setProperty("robolectric.createActivityContexts", "true");
        PhoneStandIns.setUpProvisionedPhone();
        app = RuntimeEnvironment.getApplication();
        // The phone's back camera, mounted as phone cameras are (sensor turned 90 degrees).
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
        System.clearProperty("robolectric.createActivityContexts");
    }

    @Test
    public void scanFillsCardEntryAndTheWatchsAddCardClosesAScannerLeftWaiting() throws Exception {
        PhoneStandIns.settle();
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        watch.setLocked(true);
        PhoneStandIns.settle();
        Intent start = new Intent(app, ActivityRegistry.getInstance().registrationActivityClass);
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, start).setup().get();
        PhoneStandIns.settle();
        ShadowActivity.IntentForResult scan = shadowOf(reg).getNextStartedActivityForResult();
        assertNotNull(app.getPackageManager().resolveActivity(scan.intent, 0));
        ActivityController<OCR> scanner = openScanner(scan.intent);
        OCR ocr = scanner.get();

        // A frame without a card leaves the scanner waiting for the next frame; the frame after
        // shows the card in the guide: it is read and handed back.
        Camera camera = ocr.ocrEngine.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height));
        ocr.stopRecognitionThread();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ocr.isFinishing());
        shadowOf(camera).invokePreviewCallback(frameShowingCard(size.width, size.height, "4111 1111 1111 1111", "08/39"));
        ocr.stopRecognitionThread();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ocr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ocr).getResultCode());
        scanner.pause().stop().destroy();

        // Registration takes the scan's result: card entry comes up filled with the card.
        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(ocr).getResultIntent());
        PhoneStandIns.settle();
        assertEquals(RegStep.EditCard, reg.scenarioManager.getCurrentStep());
        assertEquals("4111", text(reg, R.id.edit_card_number1));
        assertEquals("1111", text(reg, R.id.edit_card_number4));
        assertEquals("08", text(reg, R.id.edit_card_valid_mm));
        assertEquals("39", text(reg, R.id.edit_card_valid_yy));

        // A scanner left waiting in the background is closed when the watch asks to add a card.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<OCR> waiting = openScanner(scan.intent);
        waiting.pause().stop();
        watch.notice("LAUNCH_APP", new JSONObject().put("reason", "add_card"));
        PhoneStandIns.settle();
        assertTrue(waiting.get().isFinishing());
    }

    @Test
    public void aCameraBarredByPolicyShowsTheErrorGuideAndUpOrSystemExitCloseTheScanner() throws Exception {
        Intent intent = new Intent(app, OCR.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, "admin");
        shadowOf(policy).setActiveAdmin(admin);
        policy.setCameraDisabled(admin, true);
        ActivityController<OCR> barred = Robolectric.buildActivity(OCR.class, intent).setup();
        PhoneStandIns.settle();
        assertNull(barred.get().ocrEngine.getCamera());
        assertEquals(app.getString(R.string.ocr_card_preview_frame_camera_error_guide).replace(".", ".\n"),
                barred.get().titleText.getText().toString());

        // Up closes the scanner as canceled, marked as left by the home key.
        barred.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(barred.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(barred.get()).getResultCode());
        assertTrue(shadowOf(barred.get()).getResultIntent().getBooleanExtra("OCR_ACTIONBAR_HOME_KEY_PRESSED", false));
        barred.pause().stop().destroy();

        // "system.exit" closes it with result 1002.
        policy.setCameraDisabled(admin, false);
        ActivityController<OCR> scanner = openScanner(intent);
        LocalBroadcastHelper.getInstance(app).sendBroadcast(new Intent("system.exit"));
        PhoneStandIns.settle();
        assertTrue(scanner.get().isFinishing());
        assertEquals(1002, shadowOf(scanner.get()).getResultCode());
        scanner.pause().stop().destroy();
    }

    /** Opens the scanner from the intent and runs its camera up to the preview it scans. */
    private static ActivityController<OCR> openScanner(Intent intent) throws Exception {
        ActivityController<OCR> controller = Robolectric.buildActivity(OCR.class, intent);
        // The camera opens (on the screen's camera thread) only once the screen is shown with
        // its surface and has the focus, as it takes longer than that on a phone.
        synchronized (CameraHolder.lock) {
            controller.create().start().postCreate(null).resume();
            SurfaceView preview = controller.get().findViewById(R.id.camera_preview);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
            DisplayMetrics screen = controller.get().getResources().getDisplayMetrics();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, screen.widthPixels, screen.heightPixels);
            }
            controller.visible().windowFocusChanged(true);
        }
        OCR ocr = controller.get();
        ocr.ocrEngine.waitOpenCamera();
        shadowOf(Looper.getMainLooper()).idle();
        ocr.ocrEngine.waitStartPreview();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ocr.ocrEngine.isPreviewing());
        assertFalse(ocr.isFinishing());
        return controller;
    }

    /** A preview frame (NV21) of a dark scene without a card. */
    private static byte[] frame(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 16);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /**
     * A preview frame (NV21, as the back camera gives it) of a card held upright in the guide:
     * the card is the light area, its lines printed across it (one pixel a character, the
     * character's code as luma); the sensor is turned 90 degrees from the screen.
     */
    private static byte[] frameShowingCard(int width, int height, String... lines) {
        byte[] frame = frame(width, height);
        // On screen the frame is height wide and width high.
        int cardWidth = height * 8 / 10;
        int cardHeight = cardWidth * 604 / 960;
        int left = (height - cardWidth) / 2;
        int top = (width - cardHeight) / 2;
        for (int y = top; y < top + cardHeight; y++) {
            for (int x = left; x < left + cardWidth; x++) {
                frame[(height - 1 - x) * width + y] = (byte) 200;
            }
        }
        for (int i = 0; i < lines.length; i++) {
            int y = top + cardHeight * (55 + 20 * i) / 100;
            for (int c = 0; c < lines[i].length(); c++) {
                int x = left + cardWidth / 10 + c;
                frame[(height - 1 - x) * width + y] = (byte) lines[i].charAt(c);
            }
        }
        return frame;
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}

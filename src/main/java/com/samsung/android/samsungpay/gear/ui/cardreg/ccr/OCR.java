/*
 * Runs the camera screen that reads a payment card by OCR. It draws the recognized number, expiry
 * and holder name over the preview, kept inside the card guide frame. Hardware keys and touches
 * drive autofocus and flash, and links offer NFC tagging or manual entry instead. onCreate builds
 * the shared ocrEngine, settings and mainHandler; most other methods check these for null before
 * use. Much of the work is deferred as numbered messages to mainHandler, which this code cancels
 * and re-posts: 0 is the autofocus wait timer, and 1, 3, 5 and 11 are sent by the key,
 * preview-restart, manual-entry and camera-error paths.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.ocr.DimView;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.ocr.PreviewBackground;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram.OcrEngine;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram.Result;

import java.util.Arrays;

import unnamed.FeatureFlags;
import unnamed.ActivityUtil;
import unnamed.ActionBarHelper;
import unnamed.SupportLinks;
import unnamed.HapticFeedback;
import unnamed.SDialog;
import unnamed.LocalBroadcastHelper;
import unnamed.SpayCommonUtils;
import unnamed.TtsLinkHelper;
import unnamed.WpLogger;

public class OCR extends OCRBase {
    /**
     * Static so it can serve as the dialog button listener; the button index is ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Repeated taps are dropped by the isAvailableAfterDelay gate. With NFC off, a notice dialog
     * is shown instead of opening the NFC flow.
     */
    private void handleNfcAddButton(final NfcAdapter nfcAdapter, View view) {
        if (!SpayCommonUtils.isAvailableAfterDelay()) {
            WpLogger.warn("OCR", "NFC AddBtn Multi Clicked?");
        } else if (!nfcAdapter.isEnabled()) {
            // The dialog is built on first need, cached in previewHelper and reused on later taps;
            // the isShowing check stops it from being shown twice.
            if (previewHelper == null) {
                SDialog nfcTurnOffDialog = new SDialog(this);
                nfcTurnOffDialog.setTitleRes(R.string.nfc_turn_off_dialog_title);
                nfcTurnOffDialog.setMessageRes(R.string.nfc_turn_off_dialog_msg);
                nfcTurnOffDialog.setPositiveButton(R.string.ok_dialog_button, (dialog, which) -> dismissDialog(dialog, which));
                previewHelper = nfcTurnOffDialog;
            }
            if (!previewHelper.isShowing()) {
                previewHelper.show();
            }
        } else {
            // The NFC provisioning screen is started with request code 100, which identifies its
            // result when it returns.
            startActivityForResult(new Intent(getApplicationContext(), CardProvisionViaNFC.class), 100);
        }
    }

    private void handleManualAddButton(View view) {
        if (!SpayCommonUtils.isAvailableAfterDelay()) {
            WpLogger.warn("OCR", "Manual AddBtn Multi Clicked?");
            return;
        }
        SpayCommonUtils.logBigData("151", "1510", -1, null);
        // The manual-entry step is not run here; it is posted as message 5, so mainHandler handles
        // it after this click returns. With no handler, the tap does nothing beyond the log.
        Message msg = Message.obtain();
        msg.what = 5;
        if (this.mainHandler != null) {
            this.mainHandler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * The new flash state comes from the button's current label: if the label equals the "off"
     * string the flash is turned on, and any other label turns it off. Nothing changes while
     * camera parameters are unavailable.
     */
    private void onFlashToggleClicked(View view) {
        if (this.ocrEngine == null || this.ocrEngine.getCamera() == null || this.ocrEngine.getCamera().getParameters() == null) {
            WpLogger.info("OCR", "Camera.Parameters is null.");
        } else if (((Button) view).getText().toString().equals(getResources().getString(R.string.DREAM_IDLE_SBODY_OFF))) {
            setFlashMode(true);
        } else {
            setFlashMode(false);
        }
    }

    /**
     * Reapplies the remembered bFlashOn state and re-enables the button; posted by
     * onPreviewRestart after the preview comes back.
     */
    private void restoreFlashButton() {
        if (this.flashButton != null) {
            setFlashMode(this.bFlashOn);
            this.flashButton.setClickable(true);
        }
    }

    /**
     * The card number is always attempted. Expiry is shown only outside China and Vietnam, and the
     * holder name additionally needs SUPPORT_CARD_HOLDER.
     */
    public void showRecognizedCardInfo() {
        WpLogger.info("OCR", "showRecognizedCardInfo");
        showRecognizedCardNumber();
        if (OCRUtils.isNotChinaOrVietnam()) {
            showRecognizedCardValidThru();
            if (CommonFeature.SUPPORT_CARD_HOLDER) {
                showRecognizedCardHolder();
            }
        }
    }

    public final void showRecognizedCardNumber() {
        if (this.hintText != null && this.result != null && this.result.getCardNumber() != null) {
            WpLogger.info("OCR", "showRecognizedCardNumber");
            String cardNumber = this.result.getCardNumber();
            // Each single space becomes three, so "1234 5678" is shown as "1234   5678", widening
            // the gaps between digit groups.
            cardNumber = cardNumber.replaceAll(" ", "   ");
            m_OCRData = cardNumber.toCharArray();
            // Forced left-to-right so the digits keep their order in right-to-left locales.
            this.hintText.setTextDirection(View.TEXT_DIRECTION_LTR);
            displayCardInfoOnPreview(this.hintText, convertPosToRect(this.result.getCardNumberOriginalPos()), String.valueOf(m_OCRData), true);
        }
    }

    public final void showRecognizedCardValidThru() {
        if (this.statusText != null && this.result != null && this.result.getCardValidThru() != null) {
            WpLogger.info("OCR", "showRecognizedCardValidThru");
            // The false flag makes the bottom clamp reserve one text height rather than two.
            displayCardInfoOnPreview(this.statusText, convertPosToRect(this.result.getCardValidThruOriginalPos()), this.result.getCardValidThru(), false);
        }
    }

    /**
     * Posts the autofocus wait timer (message 0) after 300 ms. If there is no handler, nothing is
     * posted.
     */
    public final void scheduleAutoFocus() {
        Message msg = Message.obtain();
        msg.what = 0;
        if (this.mainHandler == null) return;
        this.mainHandler.sendMessageDelayed(msg, 300L);
    }

    /**
     * Drops any pending timer message 0; onTouchFocusRequested pairs this with scheduleAutoFocus
     * to restart the wait.
     */
    public final void cancelAutoFocus() {
        if (this.mainHandler == null) return;
        this.mainHandler.removeMessages(0);
    }

    /**
     * Reads pos as four (x, y) pairs and keeps the inner rectangle: the larger of the two
     * left-side x values and top-side y values, and the smaller of the right-side x and
     * bottom-side y. For example, {10,20, 110,18, 112,60, 8,62} gives left 10, top 20, right 110,
     * bottom 60. Needs at least eight entries; null yields null, which displayCardInfoOnPreview
     * treats as nothing to show.
     */
    public final Rect convertPosToRect(int[] pos) {
        if (pos == null) {
            return null;
        }
        WpLogger.info("OCR", "convertIntArrayToRect");
        Rect rect = new Rect();
        rect.left = Math.max(pos[0], pos[6]);
        rect.top = Math.max(pos[1], pos[3]);
        rect.right = Math.min(pos[4], pos[2]);
        rect.bottom = Math.min(pos[5], pos[7]);
        WpLogger.info("OCR", "recognition coordinate info. pos: " + Arrays.toString(pos));
        WpLogger.info("OCR", "recognition coordinate info. rect: " + rect);
        return rect;
    }

    /**
     * Maps a rectangle from preview-frame coordinates onto the surface view, sets the text, clamps
     * its position into the guide frame, and fades it in.
     */
    public final void displayCardInfoOnPreview(TextView textView, Rect rect, String string, boolean isForCardNumber) {
        if (textView == null || rect == null) {
            return;
        }
        WpLogger.info("OCR", "displayCardInfoOnPreview");
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.ocr_fade_in);
        // fillAfter keeps the view at the fade-in's final state after the animation ends.
        anim.setFillAfter(true);

        // The x scale divides by the preview height and the y scale by the preview width, so the
        // frame's axes are swapped against the view. For example, a surface 720 wide over a
        // preview 1080 high gives scale 0.667, so rect.left 300 maps to 200. The float cast avoids
        // integer division.
        float scale = (float) this.ocrEngine.getSurfaceViewWidth() / this.ocrEngine.getPreviewHeight();
        float scale2 = (float) this.ocrEngine.getSurfaceViewHeight() / this.ocrEngine.getPreviewWidth();
        float top = (float) rect.top * scale2;
        float left = (float) rect.left * scale;
        float right = (float) rect.right * scale;

        WpLogger.info("OCR", "recognition coordinate info. scale: " + scale + ", scale2: " + scale2);
        textView.setText(string);
        textView.setVisibility(View.VISIBLE);
        // Fresh WRAP_CONTENT params let the view size itself to the new text before it is
        // measured.
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The minimum width makes the text span at least the recognized area; a zero or negative
        // width (an inverted rectangle) is skipped.
        int minWidth = (int) (right - left);
        if (minWidth > 0) {
            textView.setMinWidth(minWidth);
        }
        // Measuring with 0 (UNSPECIFIED) for both sides gives the text's natural size, which the
        // clamps below use.
        textView.measure(0, 0);

        int xOffset = 10;
        int yOffset = 10;

        // keep the text inside the guide area
        if (top < (float)(this.guideTop + yOffset)) {
            top = (float)(this.guideTop + yOffset);
        } else if (isForCardNumber) {
            // The card number reserves twice its measured height above guideBottom - 10. For
            // example, with guideBottom 900, height 40 and top 850, 850 + 80 > 890, so top becomes
            // 810.
            if (((float) textView.getMeasuredHeight() * 2) + top > (float)(this.guideBottom - yOffset)) {
                top = (float)((this.guideBottom - yOffset) - (textView.getMeasuredHeight() * 2));
            }
        } else if (((float) textView.getMeasuredHeight()) + top > (float)(this.guideBottom - yOffset)) {
            top = (float)((this.guideBottom - yOffset) - textView.getMeasuredHeight());
        }

        // Only one side is corrected per call. The right check tests against guideRight, but the
        // fix leaves a 10 px gap: guideRight 1000, width 300, left 750 gives 1050 > 1000, so left
        // becomes 690. Text wider than the guide can still end left of guideLeft + 10.
        if (left < (float)(this.guideLeft + xOffset)) {
            left = (float)(this.guideLeft + xOffset);
        } else if (((float) textView.getMeasuredWidth()) + left > (float) this.guideRight) {
            left = ((float) (this.guideRight - xOffset)) - ((float) textView.getMeasuredWidth());
        }

        WpLogger.info("OCR", "recognition coordinate info. left: " + left + ", top: " + top);
        textView.setX(left);
        textView.setY(top);
        textView.startAnimation(anim);
    }

    /**
     * The error code is only logged. Message 11 is the same one onCreate sends when the camera is
     * blocked.
     */
    public void onCameraError(int value) {
        WpLogger.error("OCR", "[OCR] Camera failed - error code : " + value);
        if (this.mainHandler != null) {
            this.mainHandler.sendEmptyMessage(11);
        }
    }

    @Override
    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.reg_start_title);
        }
    }

    /**
     * Creates the haptic controller on first use and caches it in m_singleOverlay for later calls.
     */
    public HapticFeedback getHapticController() {
        WpLogger.verbose("OCR", "MultimediaController - HapticUtils - getHapticFeedback");
        if (m_singleOverlay == null) {
            m_singleOverlay = new HapticFeedback(this);
        }
        return m_singleOverlay;
    }

    /**
     * Acts only when the engine and settings exist and the engine is in state 4, which
     * onTouchEvent logs as the preview state. Only the x position is checked against the surface
     * view's left and right edges; the y position and the margins are only logged.
     */
    public void handleTouchAutoFocus(MotionEvent event, boolean initCtrfSetting) {
        int layout_left = (int) getResources().getDimension(R.dimen.preview_focus_x);
        int layout_top = (int) getResources().getDimension(R.dimen.preview_focus_y);
        WpLogger.verbose("OCR", "[OCR] handleTouchAutoFocusEvent");
        if (this.ocrEngine == null) {
            return;
        }
        if (this.settings == null) {
            return;
        }
        if (!this.ocrEngine.isInState(4)) {
            return;
        }
        if (CommonFeature.SUPPORT_TOUCH_AF) {
            int touchX = layout_left;
            // With a fixed focus position, the preview_focus_x dimension is used in place of the
            // touch x.
            if (!CommonFeature.USE_FIXED_FOCUS_POSITION) {
                touchX = (int) event.getX();
            }
            int allowLeftMargin = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;
            int allowTopMargin = (int) getApplicationContext().getResources().getDimension(R.dimen.af_touch_rect_width) / 2;
            int leftMargin = this.ocrEngine.getSurfaceView().getLeft();
            int rightMargin = this.ocrEngine.getSurfaceView().getRight();
            int topMargin = this.ocrEngine.getSurfaceView().getTop();
            int bottomMargin = this.ocrEngine.getSurfaceView().getBottom();
            WpLogger.info("OCR", "[FocusCheck] focus_x:" + layout_left + "focus_y" + layout_top);
            WpLogger.info("OCR", "[FocusCheck] allowLeftMargin : " + allowLeftMargin + "/allowTopMargin : " + allowTopMargin + "/leftMargin :" + leftMargin + "/rightMargin : " + rightMargin + "/topMargin : " + topMargin + "/bottomMargin : " + bottomMargin);
            if (touchX >= leftMargin && touchX <= rightMargin) {
                // When asked, touch focus is reset to (0, 0) before autofocus is scheduled on the
                // engine.
                if (initCtrfSetting) {
                    this.ocrEngine.resetTouchFocus(0, 0);
                }
                this.ocrEngine.scheduleAutoFocus();
                this.m_bInit = true;
            }
        }
    }

    public final void setupPreviewViews() {
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            // Forced left-to-right so the preview overlay keeps its layout in right-to-left
            // locales.
            contentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.previewBackground = new PreviewBackground(this);
        // Layers are added over the content in order (background, dim view, sub layout), so each
        // later one draws above the earlier ones.
        addContentView(this.previewBackground, rlp);
        if (this.dimView == null) {
            this.dimView = new DimView(this);
            this.dimView.setVisibility(View.INVISIBLE);
            addContentView(this.dimView, rlp);
        }
        // Inflated against a throwaway FrameLayout without attaching, so the root gets layout
        // params but is added only through addContentView.
        this.subLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.ocr_sub_main, new FrameLayout(this), false);
        addContentView(this.subLayout, rlp);
        this.bottomText = (TextView) this.subLayout.findViewById(R.id.preview_issuer_link_text);
        final String issuerUrl = SupportLinks.supportedIssuerURL();
        // With no supported-issuer URL, the link text stays hidden.
        if (TextUtils.isEmpty(issuerUrl)) {
            this.bottomText.setVisibility(View.INVISIBLE);
        } else {
            final TtsLinkHelper btnInfo = new TtsLinkHelper(this.bottomText, 1);
            btnInfo.setTarget(issuerUrl);
            btnInfo.setTrackingInfo("151", "1507", -1, null);
        }
        if (this.subText == null) {
            this.subText = (TextView) this.subLayout.findViewById(R.id.preview_sub_guide);
            // The guide text depends on feature flags: the no-debit text is shown, the
            // global-cards text is set but left invisible, and with neither flag the layout's own
            // text stays.
            if (FeatureFlags.isEnabled("FEATURE_REMOVE_DEBIT_CARDS")) {
                this.subText.setText(R.string.ocr_card_preview_sub_guide_no_debit);
                this.subText.setVisibility(View.VISIBLE);
            } else if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_PAYMENT_CARDS")) {
                this.subText.setText(R.string.ocr_card_preview_sub_guide_my);
                this.subText.setVisibility(View.INVISIBLE);
            }
        }
        if (this.titleText == null) {
            this.titleText = (TextView) this.subLayout.findViewById(R.id.preview_card_frame_guide_text);
        }
        final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The NFC link appears only when the flag, the device's NFC feature and a default adapter
        // are all present.
        if (FeatureFlags.isEnabled("F_CARD_ENTRY_MODE_NFC") && DeviceUtil.hasNfcFeature(getApplicationContext()) && nfcAdapter != null) {
            TextView nfcAddButton = this.subLayout.findViewById(R.id.nfc_tagging_guide);
            nfcAddButton.setVisibility(View.VISIBLE);
            TtsLinkHelper btnInfo = new TtsLinkHelper(nfcAddButton, 5);
            btnInfo.setClickListener(view -> handleNfcAddButton(nfcAdapter, view));
            nfcAddButton.setPaintFlags(nfcAddButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        TextView manualAddButton = this.subLayout.findViewById(R.id.preview_manual_button);
        TtsLinkHelper btnInfo2 = new TtsLinkHelper(manualAddButton, 5);
        btnInfo2.setClickListener(view -> handleManualAddButton(view));
        // Must come last, since bindViews looks up its views inside subLayout.
        bindViews();
    }

    /**
     * Each view is looked up only while its field is still null, so repeated calls keep the first
     * binding. The flash click listener is attached once, together with the button lookup.
     */
    public final void bindViews() {
        if (this.cardGuideView == null) {
            this.cardGuideView = (ImageView) this.subLayout.findViewById(R.id.preview_card_frame);
        }
        if (this.flashButton == null) {
            this.flashButton = (Button) this.subLayout.findViewById(R.id.preview_flash_toggle_button);
            this.flashButton.setOnClickListener(view -> onFlashToggleClicked(view));
        }
        if (this.hintText == null) {
            this.hintText = (TextView) this.subLayout.findViewById(R.id.preview_card_number_text);
        }
        if (this.statusText == null) {
            this.statusText = (TextView) this.subLayout.findViewById(R.id.preview_card_valid_thru_text);
        }
        if (this.detailText == null) {
            this.detailText = (TextView) this.subLayout.findViewById(R.id.preview_card_holder_text);
        }
        if (this.cardLayout == null) {
            this.cardLayout = (LinearLayout) this.subLayout.findViewById(R.id.preview_sub_guide_layout);
        }
    }

    /**
     * A checked exception used as a signal: key helpers throw it so onKeyDown falls back to
     * default key handling when it has an event.
     */
    public static class KeyCodeCheckException extends Exception {
    }

    /**
     * Stores 3 in retryCount as the key-down marker that onKeyUp later replaces. Blocked keys and
     * repeats are consumed without action, and a null event goes to handleKeyWithoutEvent. Any
     * pending timer is cancelled unless the focus state is 1. Every path that returns gives true.
     */
    public final boolean handleCameraKeyDown(KeyEvent event) throws KeyCodeCheckException {
        this.retryCount = 3;

        if (isKeyBlocked(event)) {
            return true;
        }
        if (event == null) {
            return handleKeyWithoutEvent();
        }
        if (this.ocrEngine.getFocusState() != 1) {
            cancelAutoFocus();
        }
        if (event.getRepeatCount() > 0) {
            return true;
        }
        // With flash-key support, message 1 is posted after 350 ms. A key-up on the same key
        // removes message 1, so a press shorter than 350 ms never delivers it.
        if (CommonFeature.SUPPORT_FLASH_KEY && isFlashSupported() && !isFocusModeEnabled()) {
            if (this.mainHandler != null) {
                this.mainHandler.sendEmptyMessageDelayed(1, 350);
            }
            return true;
        }
        // Starts engine autofocus only when flash mode is nonzero, autofocus is supported, and the
        // engine is idle (not focusing, focus state 0).
        if (!isFocusModeEnabled() && this.settings.getFlashMode() != 0 && this.settings.isAutoFocusSupported() && !this.ocrEngine.isFocusing() && this.ocrEngine.getFocusState() == 0) {
            this.ocrEngine.scheduleAutoFocus();
        }
        if (isFocusModeEnabled() && this.ocrEngine.getFocusState() != 1) {
            scheduleAutoFocus();
        }
        return true;
    }

    /**
     * Checks run in a fixed order: pending parameter change, then preview not ready, then key
     * repeat. True means the caller consumes the key without acting.
     */
    public final boolean isKeyBlocked(KeyEvent event) {
        boolean isPreviewReady = this.ocrEngine.isPreviewing();
        if (this.ocrEngine.isParameterChangePending()) {
            WpLogger.error("OCR", "[OCR] onKeyDown(): Parameter is changing...");
            return true;
        } else if (!isPreviewReady) {
            WpLogger.error("OCR", "[OCR] onKeyDown(): Preview is not ready...");
            return true;
        } else if (event != null && event.getRepeatCount() > 0) {
            WpLogger.error("OCR", "[OCR] onKeyDown(): repeat...");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the event path, the flash-key branch here skips the focus-mode check and throws
     * instead of returning. The engine autofocus also skips the idle checks. In onKeyDown a throw
     * with a null event ends as true.
     */
    public final boolean handleKeyWithoutEvent() throws KeyCodeCheckException {
        if (CommonFeature.SUPPORT_FLASH_KEY && isFlashSupported()) {
            if (this.mainHandler != null) {
                this.mainHandler.sendEmptyMessageDelayed(1, 350);
            }
            throw new KeyCodeCheckException();
        }
        if (!isFocusModeEnabled() && this.settings.getFlashMode() != 0 && this.settings.isAutoFocusSupported()) {
            this.ocrEngine.scheduleAutoFocus();
        }
        if (isFocusModeEnabled() && this.ocrEngine.getFocusState() != 1) {
            scheduleAutoFocus();
        }
        return true;
    }

    /**
     * Repeats are consumed. The flash-key branch throws, so onKeyDown passes the event to the
     * default handler. A null event reaches the final throw, which onKeyDown also turns into true.
     */
    public final boolean handleFocusKey(KeyEvent event) throws KeyCodeCheckException {
        if (event != null && event.getRepeatCount() > 0) {
            WpLogger.error("OCR", "[OCR] onKeyDown():KEYCODE_FOCUS is pressed. repeat...");
            return true;
        }
        if (CommonFeature.SUPPORT_FLASH_KEY && isFlashSupported()) {
            if (this.mainHandler != null) {
                this.mainHandler.sendEmptyMessageDelayed(1, 350);
            }
            throw new KeyCodeCheckException();
        }
        if (!isFocusModeEnabled() && this.settings.getFlashMode() != 0 && this.settings.isAutoFocusSupported()) {
            this.ocrEngine.scheduleAutoFocus();
        }
        if (isFocusModeEnabled() && this.ocrEngine.getFocusState() != 1) {
            scheduleAutoFocus();
        }
        if (event != null && event.getRepeatCount() == 0) {
            return true;
        }
        throw new KeyCodeCheckException();
    }

    public OCRSettings getOcrSettings() {
        return this.settings;
    }

    /**
     * True only when touch autofocus is supported and preview detection was enabled by a touch;
     * stopPreview clears it again.
     */
    public boolean isFocusModeEnabled() {
        return CommonFeature.SUPPORT_TOUCH_AF && this.m_bDetectPreviewEnable;
    }

    /**
     * Flash mode 0 is also the gate that disables autofocus in several key and touch paths.
     */
    public boolean isFlashSupported() {
        return getOcrSettings().getFlashMode() != 0;
    }

    /**
     * Returns the paused field, which onTouchEvent holds true from ACTION_DOWN until ACTION_UP or
     * ACTION_CANCEL.
     */
    public boolean isTouching() {
        return this.paused;
    }

    /**
     * Touch focus needs camera focus mode 0 and a nonzero flash mode.
     */
    public boolean isAutoFocusEnabled() {
        return getOcrSettings().getCameraFocusMode() == 0 && getOcrSettings().getFlashMode() != 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.info("OCR", "OnCreate_V1.2test");
        // Secure-window flag is set only in non-debuggable builds, which blocks screenshots and
        // screen recording of the card preview.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Taken before super.onCreate so the logged start time includes the base class setup.
        startTime = System.currentTimeMillis();
        WpLogger.verbose("OCR", "Start : " + startTime);
        super.onCreate(savedInstanceState);
        // Each new instance increments the count. Any instance created while another exists
        // finishes itself below, after completing its own setup.
        nInstanceCount++;
        WpLogger.verbose("OCR", "onCreate+(" + nInstanceCount + ")");

        Util.initResources(this);
        WpLogger.verbose("OCR", "[OCR] onCreate");
        setState(0);
        // Handler and settings are created before any view setup, because setupPreviewViews and
        // later steps use them.
        this.mainHandler = new MainHandler(this);
        this.settings = new OCRSettings(this);
        this.settings.load();
        setContentView(R.layout.ocr_main);

        if (CommonFeature.USE_MEDIA_VOLUME) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        this.ocrEngine = new OCREngine(this);
        OcrEngine.InitEngine(getApplicationContext());

        WpLogger.info("OCR", "quram OcrEngine Initiated");

        DevicePolicyManager dpm = (DevicePolicyManager) getBaseContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Passing null asks whether any device admin has disabled the camera; if so, recognition
        // is skipped.
        if (dpm.getCameraDisabled(null)) {
            WpLogger.debug("OCR", "[OCR] onResume:CAMERA disable(2)");
            m_bSkipRecog = true;
        }
        // Default focus is applied only when the camera is allowed, and a failed camera holder
        // init also turns recognition off.
        if (!m_bSkipRecog) {
            this.settings.applyDefaultFocus();
            if (CameraHolder.getInstance().isInitFailed()) {
                m_bSkipRecog = true;
            }
        }

        setupPreviewViews();

        // With recognition skipped, message 11 is queued, the same path onCameraError uses.
        if (m_bSkipRecog) {
            WpLogger.error("OCR", "MDM service is activated. Can't open camera");
            this.mainHandler.sendEmptyMessage(11);
        }
        if (nInstanceCount > 1) {
            finish();
        }
        // A local broadcast of either action reaches killReceiver.
        IntentFilter intentFilter = new IntentFilter("com.samsung.android.samsungpay.gear.action.KILL_OCR");
        intentFilter.addAction("system.exit");
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.killReceiver, intentFilter);
        ActivityUtil.applyWindowSettings(getWindow(), this.m_hdDetectCheck, this);

        SpayCommonUtils.resetState();

        // Flash state survives recreation through the saved bundle; a fresh start begins with the
        // flash off.
        if (savedInstanceState != null) {
            this.bFlashOn = savedInstanceState.getBoolean("key_ocr_flash_status", false);
        } else {
            this.bFlashOn = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is reapplied on every resume.
        customizeActionBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WpLogger.debug("OCR", "[OCR] onKeyDown()");

        // Until the engine and settings exist, every key is consumed.
        if (this.ocrEngine == null || getOcrSettings() == null) {
            return true;
        }
        WpLogger.verbose("OCR", "[OCR] onKeyDown():handling onKeyDown event from Activity class");
        // Codes are Android key constants: 4 BACK, 23 DPAD_CENTER, 27 CAMERA, 66 ENTER, 26 POWER,
        // 80 FOCUS, and 85, 89 and 90 the media play/pause, rewind and fast-forward keys. Back and
        // power are consumed on key down. The media keys return false, so other handlers may
        // receive them.
        switch (keyCode) {
            case 4:
                return true;
            case 23:
            case 27:
            case 66:
                try {
                    return handleCameraKeyDown(event);
                } catch (KeyCodeCheckException e) {
                    WpLogger.exception("OCR", e);
                    if (event != null) {
                        return super.onKeyDown(keyCode, event);
                    }
                    return true;
                }
            case 26:
                return true;
            case 80:
                try {
                    return handleFocusKey(event);
                } catch (KeyCodeCheckException e2) {
                    if (event != null) {
                        return super.onKeyDown(keyCode, event);
                    }
                    return true;
                }
            case 85:
                return false;
            case 89:
                return false;
            case 90:
                return false;
            default:
                if (event != null) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        WpLogger.debug("OCR", "[OCR] onKeyUp()");
        // Until the engine exists, every key-up is consumed.
        if (this.ocrEngine == null) {
            return true;
        }
        WpLogger.verbose("OCR", "[OCR] onKeyUp:handling onKeyUp event from Activity class");

        switch (keyCode) {
            case 80:
                if (event != null && event.getRepeatCount() > 0) {
                    return true;
                }
                // Focus-key release cancels engine autofocus and resets focus state. retryCount is
                // zeroed only if it was 4 or 1, otherwise it is left as is.
                if (this.settings.getFlashMode() == 0) {
                    return true;
                }
                this.ocrEngine.cancelAutoFocus();
                this.ocrEngine.beginReset();
                this.ocrEngine.resetFocusState();
                if (!(this.retryCount == 4 || this.retryCount == 1)) {
                    return true;
                }
                this.retryCount = 0;
                return true;
            case 4:
                WpLogger.debug("OCR", "[OCR] onKeyUp:BACK KEY PRESSED!");
                if (event != null && event.isCanceled()) {
                    WpLogger.debug("OCR", "[OCR] onKeyUp:event isCanceled() true");
                    return true;
                }
                // Back is ignored while the engine is in state 3 or the first queued request is 3,
                // which the log calls preview starting; otherwise onBackPressed runs.
                if (!this.ocrEngine.isInState(3) && !this.ocrEngine.getRequestQueue().isFirstRequest(3)) {
                    onBackPressed();
                    return true;
                }
                WpLogger.error("OCR", "[OCR] onKeyUp:Ignoring BACK KEY because preview is being started!");
                return true;
            case 23:
            case 27:
            case 66:
                // Marks key-up with 4 and removes the flash message 1 posted 350 ms after key
                // down. The focus timer is cancelled unless a parameter change is pending. All
                // remaining branches return true.
                this.retryCount = 4;
                if (this.mainHandler != null) {
                    this.mainHandler.removeMessages(1);
                }
                if (this.ocrEngine.isParameterChangePending()) {
                    return true;
                }
                cancelAutoFocus();
                if (!this.ocrEngine.isPreviewing()) {
                    WpLogger.error("OCR", "[OCR] onKeyUp: Preview is not ready...");
                    return true;
                } else if (getState() == 0) {
                    WpLogger.error("OCR", "[OCR] onKeyUp: OCR Preview is not ready...");
                    return true;
                } else {
                    return true;
                }
            case 26:
                return true;
            default:
                if (event != null) {
                    return super.onKeyUp(keyCode, event);
                }
                return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions are MotionEvent codes: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL.
        WpLogger.verbose("OCR", "[OCR] caftest onTouchEvent:action=" + event.getAction());
        if (this.ocrEngine == null) {
            WpLogger.verbose("OCR", "[OCR] touch return camera engine is null");
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case 0:
                WpLogger.verbose("OCR", "[OCR] caftest onTouchEvent:MotionEvent2.ACTION_DOWN");
                if (!CommonFeature.SUPPORT_TOUCH_AF) {
                    return true;
                }
                // Set only when touch autofocus is supported; an active focus pass or a touch
                // outside the surface's x range ends the handling here.
                this.paused = true;
                if (this.ocrEngine.isFocusing()) {
                    WpLogger.verbose("OCR", "[OCR] caftest is AF focusing");
                    return true;
                }
                WpLogger.verbose("OCR", "[OCR] caftest is not AF focusing");
                if (!isAutoFocusEnabled() || (int) event.getX() < this.ocrEngine.getSurfaceView().getLeft() || (int) event.getX() > this.ocrEngine.getSurfaceView().getRight()) {
                    WpLogger.verbose("OCR", "[OCR] caftest touch focus is not Enabled");
                    return true;
                } else {
                    WpLogger.verbose("OCR", "[OCR] caftest touch focus is Enabled");
                    // In preview state 4 the touch enables preview detection, so
                    // isFocusModeEnabled becomes true. It then runs handleTouchAutoFocus,
                    // schedules engine autofocus again here, and restarts the 300 ms timer.
                    if (this.ocrEngine.isInState(4)) {
                        WpLogger.verbose("OCR", "[OCR] caftest is preview");
                        setDetectPreviewEnable(true);
                        handleTouchAutoFocus(event, true);
                        this.m_bInit = true;
                        this.ocrEngine.scheduleAutoFocus();
                        onTouchFocusRequested();
                        return true;
                    }
                    WpLogger.verbose("OCR", "[OCR] caftest is not preview");
                    return true;
                }
            case 1:
                WpLogger.verbose("OCR", "[OCR] caftest onTouchEvent:MotionEvent2.ACTION_UP");
                if (!CommonFeature.SUPPORT_TOUCH_AF) {
                    return true;
                }
                this.paused = false;
                return true;
            case 2:
            default:
                return super.onTouchEvent(event);
            case 3:
                if (!CommonFeature.SUPPORT_TOUCH_AF) {
                    return true;
                }
                // A cancelled gesture clears the touch flag and fully resets focus, as a focus-key
                // release does.
                this.paused = false;
                this.ocrEngine.cancelAutoFocus();
                this.ocrEngine.beginReset();
                this.ocrEngine.resetFocusState();
                return true;
        }
    }

    public void onPreviewRestart() {
        if (this.mainHandler != null) {
            // The pending message 3 is removed before the new one is sent, so repeated restarts
            // leave only one queued.
            this.mainHandler.removeMessages(3);
            this.mainHandler.sendEmptyMessageDelayed(3, 0);
        }
        // new Handler() binds to the calling thread's Looper, so the flash restore runs after the
        // current message completes; it must be called on a thread with a Looper.
        new Handler().post(this::restoreFlashButton);
    }

    /**
     * Stops the preview synchronously and cancels autofocus if touch AF is on or the focus state
     * is 1. It then resets the engine and disables preview detection, which makes
     * isFocusModeEnabled false.
     */
    public void stopPreview() {
        if (this.ocrEngine == null) {
            return;
        }
        if (this.ocrEngine.isPreviewing()) {
            this.ocrEngine.stopPreviewSync();
            if (CommonFeature.SUPPORT_TOUCH_AF) {
                this.ocrEngine.cancelAutoFocus();
            }
        }
        if (this.ocrEngine.getFocusState() == 1) {
            this.ocrEngine.cancelAutoFocus();
        }
        this.ocrEngine.beginReset();
        setDetectPreviewEnable(false);
    }

    /**
     * The holder name uses detailText and the one-line bottom clamp.
     */
    public final void showRecognizedCardHolder() {
        if (this.detailText != null && this.result != null && this.result.getCardHoldername() != null) {
            WpLogger.info("OCR", "showRecognizedCardHolder");
            displayCardInfoOnPreview(this.detailText, convertPosToRect(this.result.getCardHoldernameOriginalPos()), this.result.getCardHoldername(), false);
        }
    }

    // Set while the engine's request queue must hold back its next request; the queue clears it
    // once recognition is no longer active.
    public boolean ocrFlag = false;
    // True while a finger is down on the preview (touch autofocus only).
    public boolean paused = false;
    // Last capture-key event: 3 on key down, 4 on key up.
    public int retryCount = 0;
    // Set by MainHandler.cancelTouchAutoFocus, read and cleared by restartTouchAutoFocus.
    public boolean touchAutoFocusCanceled = false;
    // Camera error guide text, built once by MainHandler message 11.
    public String cameraErrorGuide = null;
    // Why the screen closed, set by MainHandler: 4 when it closes after a card was read, 2 on
    // message 9.
    public int exitReason = 0;

    public OCR getResultTracker() {
        return this;
    }

    public void setExitReason(int reason) {
        WpLogger.info("OCR", "setExitReason : " + reason);
        this.exitReason = reason;
    }

    /**
     * A touch focus restarts the autofocus wait timer (message 0).
     */
    public void onTouchFocusRequested() {
        // Removing first keeps only one message 0 pending, so the 300 ms count starts from this
        // touch.
        cancelAutoFocus();
        scheduleAutoFocus();
    }

    public void showValidationFailMessage() {
        // Posted through runOnUiThread so callers on any thread can show the toast.
        runOnUiThread(() -> Toast.makeText(this, R.string.REG_INVALID_CARD_MSG, Toast.LENGTH_SHORT).show());
    }

    /**
     * False until the engine exists and reports an active preview.
     */
    public boolean isCameraStarted() {
        return this.ocrEngine != null && this.ocrEngine.isPreviewing();
    }

    /**
     * Recognition state 3 is set by onFinishRecognition once a card was read.
     */
    public boolean isScanCompleted() {
        return this.m_nRecogState == 3;
    }

    /**
     * Hides the guide under the card frame once a card was read.
     */
    public void hideOverlay() {
        if (this.cardLayout != null) {
            this.cardLayout.setVisibility(View.INVISIBLE);
        }
        if (this.subText != null) {
            this.subText.setVisibility(View.INVISIBLE);
        }
    }
}

package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

/**
 * Camera and recognition features of the card scanning screen. The values describe a phone with a
 * touch screen and an autofocus back camera, without a hardware focus or flash key.
 */
public class CommonFeature {
    // A tap on the preview starts a touch autofocus.
    public static boolean SUPPORT_TOUCH_AF = true;
    // The AF wait timer (MainHandler message 0) restarts a touch autofocus that was cancelled.
    public static boolean SUPPORT_TOUCH_AUTO_FOCUS = true;
    // A hardware key toggles the flash; phones have none, so the capture keys start focus instead.
    public static boolean SUPPORT_FLASH_KEY = false;
    // Focus mode 1 while focusing is enabled, mode 5 (continuous picture) otherwise.
    public static boolean autoFocusModeSwitch = true;
    // When set, a finished autofocus posts message 1 to the engine's handler 3000 ms later, which
    // stops the preview unless another autofocus came first; the scan screen keeps its preview.
    public static boolean FOCUS_TIMEOUT_SUPPORTED = false;
    // The recognizer fills only the card number and expiry lines, so no holder name is shown or
    // returned.
    public static boolean SUPPORT_CARD_HOLDER = false;
    public static boolean SUPPORT_CARD_HOLDER_NAME = false;
    // Preview frames are handed to the recognizer.
    public static boolean SUPPORT_PREVIEW_DETECT = true;
    // The tap position decides the focus point; when true, the preview_focus_x dimension is used.
    public static boolean USE_FIXED_FOCUS_POSITION = false;
    // The volume keys control the ring volume, not media.
    public static boolean USE_MEDIA_VOLUME = false;
    // A focus reset goes back to focus mode 1 ("auto") unless this is set.
    public static boolean keepFocusModeOnReset = false;
    // Preview frame rate range asked for, in frames per second times 1000 as Camera.Parameters
    // uses them.
    public static int previewFpsMin = 15000;
    public static int previewFpsMax = 30000;
}

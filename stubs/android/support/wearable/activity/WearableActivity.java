/*
 * Stand-in for android.support.wearable.activity.WearableActivity of the wearable support library
 * (no package registry serves it). The watch-build activities only extend it and call the plain
 * Activity lifecycle through it; its ambient-mode API is not used, so it adds nothing to Activity.
 */
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
}

/*
 * Receives a launched activity's result code and its returned data intent.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.launchers;

import android.content.Intent;

public interface ILauncherCallback {
    void onResult(int resultCode, Intent data);
}

/*
 * Stand-in for com.samsung.accessory.api.ISAFrameworkManagerV2, the binder interface of the
 * Samsung accessory framework service (no package registry serves it). The SDK only uses its name,
 * as the action of the Intent that looks the framework service up (SASdkConfig).
 */
package com.samsung.accessory.api;

import android.os.IInterface;

public interface ISAFrameworkManagerV2 extends IInterface {
}

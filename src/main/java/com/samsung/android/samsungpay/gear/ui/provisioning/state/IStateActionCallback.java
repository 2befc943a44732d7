/*
 * Declares an interface with no methods, so it serves only as a type.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state;

public interface IStateActionCallback {
}

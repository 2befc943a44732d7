/*
 * Ties a TAController to a Context and TAInfo and adds no behaviour of its own; the constructor
 * only forwards both arguments.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.amex;

import android.content.Context;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAController;
import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAInfo;

public class SPayTAAuthController extends TAController {

	public static final String TAG = "SPayTAAuthController";

	public SPayTAAuthController(Context context, TAInfo taInfo) {
		super(context, taInfo);
	}

}

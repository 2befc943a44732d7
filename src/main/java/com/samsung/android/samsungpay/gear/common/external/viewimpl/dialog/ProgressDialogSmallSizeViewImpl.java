package com.samsung.android.samsungpay.gear.common.external.viewimpl.dialog;

import android.content.Context;
import android.view.Window;

import com.samsung.android.samsungpay.gear.R;

import unnamed.ProgressDialogView;

/**
 * The small progress dialog: the common progress style, centred and without a title bar.
 */
public class ProgressDialogSmallSizeViewImpl extends ProgressDialogView {

    public ProgressDialogSmallSizeViewImpl(Context context) {
        super(context, R.style.Common_ProgressDialog, Window.FEATURE_NO_TITLE);
    }
}

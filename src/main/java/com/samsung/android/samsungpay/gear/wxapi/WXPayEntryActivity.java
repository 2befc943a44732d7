/*
 * Receives WeChat open SDK callbacks for a payment. Both onCreate and onNewIntent pass the current
 * intent to the api, which calls back onReq or onResp. onResp forwards the result code to
 * TransitOnlinePayActivity as the "wx_result_code" extra and then closes this activity.
 */
package com.samsung.android.samsungpay.gear.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment.TransitOnlinePayActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppLog;

public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        this.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This keeps getIntent in step with the newest intent, so later reads see the new intent
        // rather than the one this activity was started with.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    /**
     * Incoming requests need no action here; only payment responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        AppLog.logVerbose("wxapi.WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode);
        Intent newWxResult = new Intent(this, TransitOnlinePayActivity.class);
        // A running pay activity is reused and gets this result through onNewIntent.
        newWxResult.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newWxResult.putExtra("wx_result_code", baseResp.errCode);
        startActivity(newWxResult);
        // Finishing after the hand-off keeps this relay activity from staying on the back stack
        // over the pay screen.
        finish();
    }
}

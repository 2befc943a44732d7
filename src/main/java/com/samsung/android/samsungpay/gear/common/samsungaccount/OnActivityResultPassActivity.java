/*
 * Finishes at once, returning its launching intent as the result with the code from its
 * result_code extra; a missing extra or a null intent yields -1.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OnActivityResultPassActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int resultCode=  -1;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            resultCode = intent.getIntExtra("result_code", -1);
        }

        setResult(resultCode, getIntent());
        finish();
    }

}

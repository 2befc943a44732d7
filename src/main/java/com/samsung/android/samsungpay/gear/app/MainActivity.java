/*
 * Entry screen that sets up the SDK and then runs a setup check. If the check passes, it shows the
 * main layout, starts MainService and the payment framework, sets mode and pay state, submits a
 * background task, and runs the status check. If the check fails, the screen closes at once.
 * Results for request codes 2000 and 2001 keep the screen open, and any other result closes it.
 */
package com.samsung.android.samsungpay.gear.app;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.common.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.service.MainService;

import unnamed.AppLog;
import unnamed.AnalyticsLogger;
import unnamed.ModeManager;
import unnamed.PayStateManager;
import unnamed.ResultNotifier;
import unnamed.SdkInitializer;
import unnamed.ServiceStarter;
import unnamed.TaskManager;

public class MainActivity extends SpayBaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.verbose(TAG, "onActivityResult()" +
                "- requestCode: " + requestCode +
                ", resultCode: " + resultCode +
                ", data: " + data);
        // Codes 2000 and 2001 return without finishing, and every other code closes this screen. A
        // child launch that should leave this screen open needs its code listed with them.
        switch (requestCode) {
            case 2000:
            case 2001:
                return;
            default:
                finish();
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.verbose(TAG, "onCreate");
        // The theme is set before super.onCreate, as Android requires, so it applies to the window
        // built during creation.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        SdkInitializer.init(getApplicationContext());
        if (ResultNotifier.shouldShowHomeGuide()) {
            // The analytics event is sent only when ResultNotifier says the home-key guide should
            // be shown.
            AnalyticsLogger.sendEvent("001", 1001L, "Press Home key twice_Guide screen_[Watch]");
        }
        // When the setup check fails, none of the service or state steps below run and the
        // activity just finishes.
        if (ResultNotifier.checkAppSetup(this)) {
            setContentView(R.layout.activity_main);

            AppLog.info(TAG, "Starting app svc and PF");
            startService(new Intent(this, MainService.class));
            ServiceStarter.start();
            ModeManager.setMode(0);
            PayStateManager.getInstance().setState(1, true);
            TaskManager.getInstance().submit(new TaskManager.TaskCallback() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onFailure(String error) {
                }
            });
            // The status check, the main-active flag and the default dialog run in this order, and
            // only after the services are started and the pay state is set.
            checkAppStatus(true);
            ResultNotifier.setMainActive(true);
            showDefaultDialog();
            AppLog.verbose(TAG, "onCreate done");
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        AppLog.debug(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean isAppAlreadyNormal() {
        return false;
    }
}

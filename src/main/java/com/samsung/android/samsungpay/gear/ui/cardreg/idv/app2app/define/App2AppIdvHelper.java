/*
 * Contract for app-to-app verification helpers: launch the other app, store its activity result
 * with setResult, check isResultReady, then run processPendingResult, which hands the stored
 * values to processApp2AppResult.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.define;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;

public interface App2AppIdvHelper {

    ResultCode setResult(IdvInfoVO idvInfo, int requestCode, int resultCode, Intent intent);

    ResultCode launchApp2App(Activity activity, Intent intent);

    ResultCode processApp2AppResult(IdvInfoVO idvInfo, int requestCode, int resultCode, Intent intent);

    boolean isResultReady();

    ResultCode processPendingResult();
}

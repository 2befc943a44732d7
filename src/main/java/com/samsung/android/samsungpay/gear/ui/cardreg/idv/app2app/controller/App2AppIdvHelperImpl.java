/*
 * Base for app-to-app identity checks: launchApp2App starts the other app for a result under
 * request code 4096, setResult stores the returned activity result, and processPendingResult later
 * hands the stored values to the subclass's processApp2AppResult. One result is held at a time;
 * storing another before processing replaces it, and processing clears the slot through reset.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.define.App2AppIdvHelper;
import com.samsung.android.samsungpay.gear.ui.cardreg.idv.app2app.define.ResultCode;

public abstract class App2AppIdvHelperImpl implements App2AppIdvHelper {
    public boolean hasResult;
    public IdvInfoVO idvInfo;
    public int requestCode;
    public int resultCode;
    public Intent resultIntent;

    public App2AppIdvHelperImpl() {
        // reset is final, so this constructor call cannot run subclass code before the subclass is
        // initialised.
        this.reset();
    }

    @Override
    public ResultCode launchApp2App(Activity activity, Intent intent) {

        if (activity == null || intent == null) {
            return ResultCode.RESULT_CODE_FAIL_INVALID_PARAMETER;
        }
        try {
            // Exceptions other than the two caught below propagate to the caller.
            activity.startActivityForResult(intent, 4096);
        } catch (ActivityNotFoundException e) {
            return ResultCode.RESULT_CODE_FAIL_CAN_NOT_FIND_ACTIVITY;
        } catch (SecurityException se) {
            return ResultCode.RESULT_CODE_FAIL_APPNOTREADY;
        }
        return ResultCode.RESULT_CODE_SUCCESS;
    }

    @Override
    public ResultCode setResult(IdvInfoVO inIdvInfo, int inRequestCode, int inResultCode, Intent inResultIntent) {

        this.hasResult = true;
        this.idvInfo = inIdvInfo;
        this.requestCode = inRequestCode;
        this.resultCode = inResultCode;
        this.resultIntent = inResultIntent;

        return ResultCode.RESULT_CODE_SUCCESS;
    }

    @Override
    public boolean isResultReady() {
        return this.hasResult;
    }

    @Override
    public ResultCode processPendingResult() {

        // With nothing pending this returns success without calling the subclass.
        ResultCode returnType = ResultCode.RESULT_CODE_SUCCESS;
        if (this.hasResult) {
            returnType = this.processApp2AppResult(this.idvInfo, this.requestCode, this.resultCode, this.resultIntent);
            // Clearing after processing keeps the same result from being handled twice; it runs
            // only if the subclass returns normally.
            this.reset();
        }
        return returnType;
    }

    public final void reset() {
        this.hasResult = false;
        this.idvInfo = null;
        this.requestCode = 0;
        this.resultCode = 0;
        this.resultIntent = null;
    }
}

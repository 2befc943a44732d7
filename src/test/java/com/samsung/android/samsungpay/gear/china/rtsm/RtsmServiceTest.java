package com.samsung.android.samsungpay.gear.china.rtsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.samsung.android.samsungpay.gear.app.SamsungPayCommonApplication;
import com.samsung.rtsm.agent.SkmsAgentManager;
import com.samsung.rtsm.iface.RSDKConstants;
import com.samsung.rtsm.iface.ResultCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.watch.SkmsAgent;
import unnamed.IRtsmService;

/**
 * The watch's RTsm service: a client binds it and hands it a script of secure element operations;
 * before any runs, the service reads the secure element's CPLC through the SKMS agent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungPayCommonApplication.class)
public class RtsmServiceTest {
    private static final String CPLC = "4790" + "5167" + "A100" + "3B0B" + "0000".repeat(15) + "00000000";
    /** The watch's one SKMS agent: the RTsm manager is a process-wide singleton that stays bound to it. */
    private static final SkmsAgent AGENT = new SkmsAgent(CPLC);

    @Test
    public void scriptFirstAsksTheAgentForTheCplcAndStopsWithoutAValidOne() throws Exception {
        JSONObject result = startScript();

        assertEquals(ResultCode.GET_CPLC_FAILED, result.getInt("resultCode"));
        assertEquals(CPLC, result.getString("resultMessage"));
        assertFalse(AGENT.jobs.isEmpty());
        assertTrue(AGENT.jobs.stream().allMatch(job -> job.mCmd == SkmsAgent.CMD_GET_CPLC));
    }

    @Test
    public void withoutNetworkTheScriptIsRefusedBeforeTheAgentIsAsked() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        JSONObject result = startScript();

        assertEquals(ResultCode.NETWORK_ERROR, result.getInt("resultCode"));
        assertTrue(AGENT.jobs.isEmpty());
    }

    /** A client binds the service as the watch's other parts do and runs a lock-AMSD script through its binder. */
    private static JSONObject startScript() throws Exception {
        AGENT.jobs.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SkmsAgentManager.ACTION_AGENT_PROXY).setPackage(SkmsAgentManager.AGENT_PACKAGE),
                new ComponentName(SkmsAgentManager.AGENT_PACKAGE, "Agent"), AGENT);
        Intent bind = new Intent(IRtsmService.DESCRIPTOR).setPackage(app.getPackageName());
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        RtsmService service = Robolectric.buildService(RtsmService.class, bind).create().get();
        IBinder binder = service.onBind(bind);
        shadowOf(Looper.getMainLooper()).idle();

        String answer = Executors.newSingleThreadExecutor().submit(() -> {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeInterfaceToken(IRtsmService.DESCRIPTOR);
            data.writeString("A00000063201010510009156000014A1");
            data.writeString("A00000063201010510009156000014A1");
            data.writeString(RSDKConstants.ACTION_LOCK_AMSD);
            data.writeInt(RSDKConstants.OMA_LOGICAL_CHANNEL);
            data.writeString(RSDKConstants.TSM_AMSD_TYPE.JJJ.getValue());
            data.writeInt(0);
            binder.transact(IRtsmService.Stub.TRANSACTION_startScript, data, reply, 0);
            reply.readException();
            return reply.readString();
        }).get(20, TimeUnit.SECONDS);
        return new JSONObject(answer);
    }
}

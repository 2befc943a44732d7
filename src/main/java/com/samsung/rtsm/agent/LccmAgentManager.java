/*
 * Wraps one BusinessApduHandler: init keeps the context and creates the handler, executeScript
 * turns a script into numbered commands, sends them as one step on a logical channel to
 * AidConstants.AID_DATA and releases that channel afterwards, and release drops both.
 * executeScript needs init first, since mHandler is null before init and after release.
 */
package com.samsung.rtsm.agent;

import android.content.Context;

import com.samsung.rtsm.apdu.bean.AidConstants;
import com.samsung.rtsm.apdu.bean.Command;
import com.samsung.rtsm.base.exception.BusinessApduException;
import com.samsung.rtsm.business.bean.ResponseData;
import com.samsung.rtsm.business.bean.SNBRequest;
import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.core.apdu.BusinessApduHandler;
import com.samsung.rtsm.iface.RSDKConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Runs SEMS scripts (one APDU in hex a line) on the secure element's security domain
 * (AidConstants.AID_DATA), each command expected to answer 9000.
 */
public class LccmAgentManager {
    public static final String TAG = "LccmAgentManager";
    public static final int SCRIPT_FAILED = -1;
    /**
     * Passed with each command as the expected answer; it matches any response ending in 9000,
     * e.g. "6F109000" matches and "6A82" does not.
     */
    private static final String SUCCESS_CHECKER = ".*9000$";

    private Context mContext;
    private BusinessApduHandler mHandler;

    public void init(Context context) {
        mContext = context;
        mHandler = new BusinessApduHandler();
    }

    public void release() {
        if (mHandler != null) {
            mHandler.release();
            mHandler = null;
        }
        mContext = null;
    }

    /** The number of the script's commands run, or SCRIPT_FAILED. */
    public int executeScript(String script) {
        List<Command> commands = new ArrayList<Command>();
        int index = 0;
        // Blank or whitespace-only lines are skipped and index counts only kept lines, so "A\n\nB"
        // gives commands 0 and 1.
        for (String line : script.split("\n")) {
            if (!line.trim().isEmpty()) {
                commands.add(new Command(index++, line.trim(), SUCCESS_CHECKER));
            }
        }
        ResponseData step = new ResponseData();
        step.setNext_step("1");
        // Each call gets a fresh random session id.
        step.setSession(UUID.randomUUID().toString());
        step.setInstanceId(AidConstants.AID_DATA);
        step.setChannelType(RSDKConstants.OMA_LOGICAL_CHANNEL);
        step.setCommands(commands);
        try {
            SNBRequest result = mHandler.execute(mContext, step);
            // The count is of commands sent, e.g. 3 for a three-line script, not of answers
            // checked here.
            return result.getCommand_results().getSucceed() ? commands.size() : SCRIPT_FAILED;
        } catch (BusinessApduException e) {
            DebugLogger.error(TAG, "executeScript: " + e.getMessage());
            return SCRIPT_FAILED;
        } finally {
            // Runs on success, on failure and on a thrown BusinessApduException, so the logical
            // channel is released whatever the outcome.
            mHandler.releaseChannel(AidConstants.AID_DATA, RSDKConstants.OMA_LOGICAL_CHANNEL);
        }
    }
}

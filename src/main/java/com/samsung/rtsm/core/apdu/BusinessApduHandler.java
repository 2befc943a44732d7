package com.samsung.rtsm.core.apdu;

import android.content.Context;

import com.samsung.rtsm.apdu.bean.Command;
import com.samsung.rtsm.apdu.bean.Content;
import com.samsung.rtsm.apdu.oma.fundation.NfcObject;
import com.samsung.rtsm.apdu.oma.fundation.OmaNfcService;
import com.samsung.rtsm.base.exception.BusinessApduException;
import com.samsung.rtsm.base.exception.ChannelException;
import com.samsung.rtsm.business.bean.ResponseData;
import com.samsung.rtsm.business.bean.SNBRequest;
import com.samsung.rtsm.common.util.ByteHelperUtil;
import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.common.util.StringUtil;
import com.samsung.rtsm.iface.OmaChannel;
import com.samsung.rtsm.iface.RSDKConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonConverter;

/**
 * Runs the steps of APDU commands a server (or the library itself) hands over on the embedded
 * secure element, each on the channel of its instance (the applet selected when it opens),
 * opened through OMAPI on the step's first use and kept for the session. A command whose
 * response doesn't match its checker ends the step unsucceeded.
 */
public class BusinessApduHandler {
    public static final String TAG = "BusinessApduHandler";

    private final OmaNfcService mService = new OmaNfcService();
    /** The session each instance's channel was opened under, by instanceId + "/" + channelType. */
    private final Map<String, String> mSessions = new HashMap<String, String>();

    public SNBRequest execute(Context context, ResponseData data) throws BusinessApduException {
        SNBRequest request = new SNBRequest();
        request.setSession(data.getSession());
        request.setCurrent_step(data.getNext_step());
        Content content = content(data.getInstanceId(), data.getChannelType());
        List<Command> results = new ArrayList<Command>();
        content.setResults(results);
        request.setCommand_results(content);
        List<Command> commands = data.getCommands();
        if (commands == null || commands.isEmpty()) {
            content.setSucceed(true);
            return request;
        }
        if (mService.getContext() == null) {
            mService.setContext(context);
        }
        NfcObject channel;
        try {
            channel = mService.pullNfcChannel(data.getInstanceId(), data.getChannelType(),
                    RSDKConstants.MEDIA_ESE, data.getSession());
        } catch (ChannelException e) {
            throw new BusinessApduException(e.getMessage(), e);
        }
        if (channel == null) {
            throw new BusinessApduException("no channel for " + data.getInstanceId());
        }
        mSessions.put(key(data.getInstanceId(), data.getChannelType()), data.getSession());
        boolean succeed = true;
        for (Command command : commands) {
            byte[] response;
            try {
                response = channel.getNfcChannel().transmit(ByteHelperUtil.hexStringToByteArray(command.getCommand()));
            } catch (ChannelException e) {
                throw new BusinessApduException(e.getMessage(), e);
            }
            command.setResult(ByteHelperUtil.toHexString(response));
            results.add(command);
            if (!StringUtil.isEmpty(command.getChecker()) && !command.getResult().matches(command.getChecker())) {
                DebugLogger.info(TAG, "command " + command.getIndex() + " answered " + command.getResult());
                succeed = false;
                break;
            }
        }
        content.setSucceed(succeed);
        return request;
    }

    /** A step handed over as JSON (a ResponseData); null when there is none. */
    public SNBRequest exchangeApdu(Context context, String requestJson, String instanceId, int channelType)
            throws BusinessApduException {
        ResponseData data = new JsonConverter().fromJson(requestJson, ResponseData.class);
        if (data == null) {
            return null;
        }
        data.setInstanceId(instanceId);
        data.setChannelType(channelType);
        return execute(context, data);
    }

    /** Closes the instance's channel. */
    public void removeChannel(String instanceId, int channelType) {
        String session = mSessions.get(key(instanceId, channelType));
        if (session != null) {
            mService.closeChannel(content(instanceId, channelType), session);
        }
    }

    /** Closes the instance's channel, if still open, and ends its session. */
    public void releaseChannel(String instanceId, int channelType) {
        removeChannel(instanceId, channelType);
        mSessions.remove(key(instanceId, channelType));
    }

    /** Closes the instance's channel together with the secure element session it was opened on. */
    public void release(String instanceId, int channelType) {
        String session = mSessions.remove(key(instanceId, channelType));
        mService.closeChannel4Astep(content(instanceId, channelType), session);
    }

    /** Closes every channel and session and lets go of the secure element service. */
    public void release() {
        mSessions.clear();
        mService.releaseNfc();
    }

    public List<OmaChannel> getAllOpenedChannel() {
        List<OmaChannel> channels = new ArrayList<OmaChannel>();
        for (NfcObject object : mService.getAllOpenedChannel()) {
            OmaChannel channel = new OmaChannel();
            channel.setChannelType(object.getChannelType());
            channel.setChannelAid(object.getInstance_id());
            channel.setInstanceId(object.getInstance_id());
            channels.add(channel);
        }
        return channels;
    }

    private static Content content(String instanceId, int channelType) {
        Content content = new Content();
        content.setInstance_id(instanceId);
        content.setChannelType(channelType);
        content.setMediaType(RSDKConstants.MEDIA_ESE);
        return content;
    }

    private static String key(String instanceId, int channelType) {
        return instanceId + "/" + channelType;
    }
}

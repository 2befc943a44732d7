/*
 * Runs card operations either through the SKMS agent or as a two-step APDU exchange, and turns
 * each outcome into an RSDKResult. The default-card methods build their commands with
 * ApduCommandBuilder and pass them, on the logical channel, to exchangeAPDU4Astep. That method
 * opens a session, executes the commands, sends the end step, closes the channel and releases it
 * in a finally block. These methods use the agent manager, APDU executor and context fields
 * inherited from RTsmIfaceManagerBase.
 */
package com.samsung.rtsm.iface;

import com.samsung.rtsm.agent.ResponseErrorChecker;
import com.samsung.rtsm.apdu.bean.Command;
import com.samsung.rtsm.apdu.bean.Content;
import com.samsung.rtsm.business.bean.ResponseData;
import com.samsung.rtsm.business.bean.SNBRequest;
import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.base.exception.BusinessApduException;
import com.samsung.rtsm.command.ApduCommandBuilder;
import com.samsung.rtsm.command.ResultCommand;
import com.quavotix.android.agent.SKMSData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.JsonConverter;

public class RTsmIfaceManager extends RTsmIfaceManagerBase
{

    /**
     * Send a request to the SKMS agent
     * @param cmd : agent command
     * @param serviceId : service id
     * @param fcCode : FC id
     */
    public RSDKResult callSKMSAgent(int cmd, String serviceId, String fcCode) {
        RSDKResult result = new RSDKResult();

        try
        {
            SKMSData data = new SKMSData();
            data.mCmd = cmd;
            data.mServiceId = serviceId;
            data.mFCId =  fcCode;

            String convertedCode = mSKMSAgentMgr.requestAgent(data, true);

            // The agent's reply string decides the code: "00000001" (case ignored) gives SUCCESS,
            // a reply ResponseErrorChecker flags as a network error gives NETWORK_ERROR, and
            // anything else gives SKMS_AGENT_EXECUTE_ERROR. The raw reply becomes the message in
            // all three cases.
            if(ResultCode.SKMS_AGENT_REQUEST_DONE.equalsIgnoreCase(convertedCode))
            {
                result.setResultCode(ResultCode.SUCCESS);
            }
            else
            {
                //Check network error
                if(ResponseErrorChecker.isNetworkError(convertedCode))
                {

                    result.setResultCode(ResultCode.NETWORK_ERROR);
                }
                else
                {
                    result.setResultCode(ResultCode.SKMS_AGENT_EXECUTE_ERROR);
                }
            }

            result.setResultMessage(convertedCode);

        }
        catch (Exception e)
        {
            // Any exception, including one from requestAgent, becomes SKMS_AGENT_EXECUTE_ERROR
            // with the exception's message, so this method returns instead of throwing.
            e.printStackTrace();
            result.setResultCode(ResultCode.SKMS_AGENT_EXECUTE_ERROR);
            result.setResultMessage(e.getMessage());
        }

        return result;
    }

    private Content exchangeAPDU4Astep(List<Command> firstStepCommands, int channelType)
    {
        Content content = null;
        final JsonConverter gson = new JsonConverter();

        DebugLogger.debug("RTsmIface", "exchangeAPDU4Astep()->Thread Name: " + Thread.currentThread().getName());
        DebugLogger.debug("RTsmIface", "exchangeAPDU4Astep()->commands: " + gson.toJson(firstStepCommands));
        DebugLogger.debug("RTsmIface", "exchangeAPDU4Astep()->channelType: " + channelType);

        content = new Content();
        // One random UUID serves as both session and instance id for the first request, the end
        // request, closeChannel and release, so all four name the same session.
        String separatorUUID = UUID.randomUUID().toString();
        try
        {
            ResponseData firstResponseData = new ResponseData();
            firstResponseData.setNext_step("1");
            firstResponseData.setSession(separatorUUID);
            firstResponseData.setChannelType(channelType);
            firstResponseData.setInstanceId(separatorUUID);
            firstResponseData.setCommands(firstStepCommands);
            SNBRequest exeFirstResultStr = mBusinessApdu.execute(mContext, firstResponseData);
            DebugLogger.debug("RTsmIface", "exeResultStr: " + gson.toJson(exeFirstResultStr));
            // Only the first step's command results are returned; the reply to the end step is
            // discarded.
            content = exeFirstResultStr.getCommand_results();

            //End Step
            final ResponseData lastResponseData = new ResponseData();
            lastResponseData.setCommands(new ArrayList<Command>());
            // The end request carries no commands and next_step EOF, and it is sent only after the
            // first request has been executed in the same session.
            lastResponseData.setNext_step(RSDKConstants.NEXT_STEP_END_FLAG);
            lastResponseData.setSession(separatorUUID);
            lastResponseData.setChannelType(channelType);
            lastResponseData.setInstanceId(separatorUUID);
            mBusinessApdu.execute(mContext, lastResponseData);
            //close OMA channel
            closeChannel(separatorUUID, channelType);
        }
        catch (BusinessApduException e)
        {
            // Only BusinessApduException is caught. In that case the method returns the empty
            // Content created above, not a result. Other exceptions reach the caller after the
            // finally block has run.
            DebugLogger.debug("RTsmIface", "exchangeAPDU4Astep()-Exception: " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            //release the session's channel
            mBusinessApdu.release(separatorUUID, channelType);
        }


        return content;
    }

    /**
     *
     * Get Default card info
     * @param instanceId
     */
    public RSDKResult getDefaultCard(String instanceId)
    {
        List<Command> commands = ApduCommandBuilder.buildGetDefaultCardCommands(instanceId);
        Content content = exchangeAPDU4Astep(commands, RSDKConstants.OMA_LOGICAL_CHANNEL);

        RSDKResult result = new RSDKResult();

        if(content.getSucceed())
        {
            List<Command> resultList = content.getResults();
            if(resultList != null)
            {
                // The first ResultCommand found supplies the message. If there is none, or the
                // exchange did not succeed, the method returns UNKNOWN_ERROR with no message.
                for(Command tempCommand : resultList)
                {
                    if(tempCommand instanceof ResultCommand)
                    {
                        ResultCommand defaultCardCommand = (ResultCommand)tempCommand;
                        result.setResultCode(ResultCode.SUCCESS);
                        result.setResultMessage(defaultCardCommand.getValue());
                        return result;
                    }
                }

            }

        }

        result.setResultCode(ResultCode.UNKNOWN_ERROR);

        return result;
    }

    /**
     * deactivate defaultcard
     * @param instanceId
     * @param cardType
     */
    public RSDKResult deactivateDefaultCard(String instanceId, String cardType)
    {
        List<Command> commands = ApduCommandBuilder.buildDeactivateDefaultCardCommands(cardType);
        Content content = exchangeAPDU4Astep(commands, RSDKConstants.OMA_LOGICAL_CHANNEL);

        RSDKResult result = new RSDKResult();

        // The code is SUCCESS or UNKNOWN_ERROR, depending only on the content's succeed flag; no
        // message is set.
        result.setResultCode(content.getSucceed() ? ResultCode.SUCCESS : ResultCode.UNKNOWN_ERROR);

        return result;
    }

    /**
     * execute setDefaultCard
     * @param instanceId
     * @param cardType
     */
    public RSDKResult setDefaultCard(String instanceId, String cardType)
    {
        // Works the same as the three-argument form, with nickName passed as null.
        return setDefaultCard(instanceId, cardType, null);
    }

    /**
     * execute setDefaultCard
     * @param instanceId
     * @param cardType
     * @param nickName
     */
    public RSDKResult setDefaultCard(String instanceId, String cardType, String nickName)
    {
        List<Command> commands = ApduCommandBuilder.buildSetDefaultCardCommands(instanceId, cardType, nickName);
        Content content = exchangeAPDU4Astep(commands, RSDKConstants.OMA_LOGICAL_CHANNEL);

        RSDKResult result = new RSDKResult();

        result.setResultCode(content.getSucceed() ? ResultCode.SUCCESS : ResultCode.UNKNOWN_ERROR);

        return result;
    }
}

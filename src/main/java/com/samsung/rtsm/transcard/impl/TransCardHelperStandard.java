/*
 * Builds the ordered command list that reads a standard-applet card. Selection comes first, then
 * one public information read, the balance and the trade records, each added only when enabled.
 * Commands are numbered from 0 in the order they are added. The public constants here are also
 * used by the alternate and model-specific helpers.
 */
package com.samsung.rtsm.transcard.impl;

import com.samsung.rtsm.apdu.bean.AidConstants;
import com.samsung.rtsm.apdu.bean.Command;
import com.samsung.rtsm.business.bean.ResponseData;
import com.samsung.rtsm.transcard.TransCardCmd;
import com.samsung.rtsm.transcard.TransCardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Transit cards of the standard applet (AidConstants.STANDARD_AID): public information file
 * (card number, start and expiry date), GET BALANCE with a 4-byte balance, and the 10 trade
 * records of record file 0x18.
 */
public class TransCardHelperStandard extends TransCardHelper {
    public static final String APDU_READ_PUBLIC_INFO = "00B0950000";
    public static final String APDU_GET_BALANCE = "805C000204";
    /**
     * Also the loop bound in the alternate and model-specific helpers, so changing it changes how
     * many record commands all three build.
     */
    public static final int TRADE_RECORD_COUNT = 10;

    @Override
    public ResponseData generateCardInfoCmd() {
        // Restarting at 0 means each returned list is numbered from 0, even when the same helper
        // is reused.
        mCmdIndex = 0;
        List<Command> commands = new ArrayList<Command>();
        commands.add(new TransCardCmd(mCmdIndex++, genSeleteCmd(AidConstants.STANDARD_AID), APDU_RESP_SUCCESS_SUFFIX));
        // One read covers the card number, the start date and the expiry date, so it is added once
        // if any of those flags is enabled.
        if (isCardNumberEnable() || isStartDateEnable() || isExpiryDateEnable()) {
            commands.add(genPublicInfoCommand(mCmdIndex++, APDU_READ_PUBLIC_INFO, APDU_RESP_SUCCESS_SUFFIX));
        }
        if (isCardBalanceEnable()) {
            commands.add(genCardBalanceCommandT0(mCmdIndex++, APDU_GET_BALANCE, APDU_RESP_SUCCESS_SUFFIX));
        }
        if (isTradeInfoEnable()) {
            // Record numbers 1 to 10 each give one upper-case hex digit, from "1" to "A", placed
            // between the prefix and "C400".
            for (int record = 1; record <= TRADE_RECORD_COUNT; record++) {
                commands.add(genTradeInfoCommand(mCmdIndex++,
                        APDU_CMD_GET_TRADE_INFO + Integer.toHexString(record).toUpperCase() + "C400",
                        APDU_RESP_SUCCESS_SUFFIX));
            }
        }
        ResponseData data = new ResponseData();
        data.setCommands(commands);
        logCardInfoCmd(data);
        return data;
    }
}

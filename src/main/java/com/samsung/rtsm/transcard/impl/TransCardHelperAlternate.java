/*
 * Builds the ordered command list for reading this applet without touching the card. Selection
 * comes first, then the balance and the trade records, each added only when its flag is enabled.
 * Commands are numbered from 0 in the order they are added.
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
 * Transit cards of the alternate applet (AidConstants.ALTERNATE_AID): its balance's first hex
 * digit is a flag (genCardBalanceCommandT1), and its 10 trade records are in record file 0x18.
 */
public class TransCardHelperAlternate extends TransCardHelper {
    @Override
    public ResponseData generateCardInfoCmd() {
        // Restarting at 0 means each returned list is numbered from 0, even when the same helper
        // is used again.
        mCmdIndex = 0;
        List<Command> commands = new ArrayList<Command>();
        // Selection has to come first because the later commands act on the selected applet.
        commands.add(new TransCardCmd(mCmdIndex++, genSeleteCmd(AidConstants.ALTERNATE_AID), APDU_RESP_SUCCESS_SUFFIX));
        if (isCardBalanceEnable()) {
            commands.add(genCardBalanceCommandT1(mCmdIndex++, TransCardHelperStandard.APDU_GET_BALANCE,
                    APDU_RESP_SUCCESS_SUFFIX));
        }
        if (isTradeInfoEnable()) {
            // Each record number from 1 to 10 becomes one upper-case hex digit, placed between the
            // command prefix and "C400". For example, record 10 gives "A".
            for (int record = 1; record <= TransCardHelperStandard.TRADE_RECORD_COUNT; record++) {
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

/*
 * Builds the ordered command list that reads the card instance given at construction. Selection
 * comes first, then public information, the balance and the trade records, each added only when
 * its flags allow it. Commands are numbered from 0 in the order added. The constants come from
 * TransCardHelperStandard, so changing them there changes these commands too.
 */
package com.samsung.rtsm.transcard.impl;

import com.samsung.rtsm.apdu.bean.Command;
import com.samsung.rtsm.business.bean.ResponseData;
import com.samsung.rtsm.transcard.TransCardCmd;
import com.samsung.rtsm.transcard.TransCardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Transit cards of the group AidConstants.MODEL_SPECIFIC_AID, read from the card instance the
 * helper is built for: public information, balance, and trade records whose date is kept as
 * month and day (genLntTradeInfoCommand).
 */
public class TransCardHelperByModel extends TransCardHelper {
    /**
     * Fixed for the helper's lifetime; every list this helper builds starts by selecting this
     * instance.
     */
    public final String mInstanceAid;

    public TransCardHelperByModel(String instanceAid) {
        mInstanceAid = instanceAid;
    }

    @Override
    public ResponseData generateCardInfoCmd() {
        // Restarting at 0 means each returned list is numbered from 0, even when the helper is
        // used again.
        mCmdIndex = 0;
        List<Command> commands = new ArrayList<Command>();
        commands.add(new TransCardCmd(mCmdIndex++, genSeleteCmd(mInstanceAid), APDU_RESP_SUCCESS_SUFFIX));
        // One read of the public information serves all three flags, so the command is added once
        // if any of them is enabled.
        if (isCardNumberEnable() || isStartDateEnable() || isExpiryDateEnable()) {
            commands.add(genPublicInfoCommand(mCmdIndex++, TransCardHelperStandard.APDU_READ_PUBLIC_INFO,
                    APDU_RESP_SUCCESS_SUFFIX));
        }
        if (isCardBalanceEnable()) {
            commands.add(genCardBalanceCommandT0(mCmdIndex++, TransCardHelperStandard.APDU_GET_BALANCE,
                    APDU_RESP_SUCCESS_SUFFIX));
        }
        if (isTradeInfoEnable()) {
            // Records 1 to 10 each become one upper-case hex digit, for example 10 gives "A". Each
            // record gets its own command and index.
            for (int record = 1; record <= TransCardHelperStandard.TRADE_RECORD_COUNT; record++) {
                commands.add(genLntTradeInfoCommand(mCmdIndex++,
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

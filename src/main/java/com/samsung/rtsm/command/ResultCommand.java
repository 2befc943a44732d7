package com.samsung.rtsm.command;

import com.samsung.rtsm.apdu.bean.Command;

/**
 * A GET STATUS command of the contactless registry whose answer names the activated (default)
 * card: each entry is 61 { 4F AID, 9F70 availability state }, state's second byte 01 = activated.
 */
public class ResultCommand extends Command {
    public ResultCommand(int index, String command, String checker) {
        super(index, command, checker);
    }

    /** The AID of the activated card in the answer, or null. */
    public String getValue() {
        String data = getResult();
        if (data == null || data.length() < 4) {
            return null;
        }
        data = data.substring(0, data.length() - 4);
        int i = 0;
        String aid = null;
        while (i + 4 <= data.length()) {
            String tag = data.substring(i, i + 2);
            if ("9F".equals(tag)) {
                tag = data.substring(i, i + 4);
                i += 2;
            }
            int length = Integer.parseInt(data.substring(i + 2, i + 4), 16);
            int valueStart = i + 4;
            if ("61".equals(tag)) {
                i = valueStart;
                continue;
            }
            String value = data.substring(valueStart, Math.min(data.length(), valueStart + length * 2));
            if ("4F".equals(tag)) {
                aid = value;
            } else if ("9F70".equals(tag) && value.length() >= 4 && "01".equals(value.substring(2, 4))) {
                return aid;
            }
            i = valueStart + length * 2;
        }
        return null;
    }
}

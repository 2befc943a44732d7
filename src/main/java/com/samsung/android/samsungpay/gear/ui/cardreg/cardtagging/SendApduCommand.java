package com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging;

import java.io.ByteArrayOutputStream;

/**
 * One command APDU: CLA INS P1 P2, then Lc and the data when there is data, then Le. Le 0 asks
 * for up to 256 bytes, as the byte 00.
 */
public class SendApduCommand {
    private final CommandEnum command;
    private final int p1;
    private final int p2;
    private final byte[] data;
    private final int le;

    /**
     * A command with data and the command's own P1 and P2, e.g. SELECT with an AID.
     */
    public SendApduCommand(CommandEnum command, byte[] data, int le) {
        this(command, command.p1, command.p2, data, le);
    }

    /**
     * A command without data and with the given P1 and P2, e.g. READ RECORD.
     */
    public SendApduCommand(CommandEnum command, int p1, int p2, int le) {
        this(command, p1, p2, null, le);
    }

    private SendApduCommand(CommandEnum command, int p1, int p2, byte[] data, int le) {
        this.command = command;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
        this.le = le;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(command.cla);
        out.write(command.ins);
        out.write(p1);
        out.write(p2);
        if (data != null && data.length > 0) {
            out.write(data.length);
            out.write(data, 0, data.length);
        }
        out.write(le);
        return out.toByteArray();
    }
}

package com.samsung.android.samsungpay.gear.china.ui.accesscard.add;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Stands in for a MIFARE Classic 1K door card held to the phone's NFC reader: the tag the platform
 * hands over (NFC-A with the card's SAK and ATQA, MIFARE Classic), and the reader's tag service,
 * which answers a sector's key A authentication and the block reads of an authenticated sector.
 */
final class DoorCardTag {
    private static final int NFC_A = 1;
    private static final int MIFARE_CLASSIC = 8;
    private static final byte[] KEY_A = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    private DoorCardTag() {
    }

    /** A 1K card with this 4-byte UID, every sector keyed with the transport key. */
    static Tag of(byte[] uid) {
        byte[][] blocks = new byte[64][16];
        blocks[0][0] = uid[0];
        blocks[0][1] = uid[1];
        blocks[0][2] = uid[2];
        blocks[0][3] = uid[3];
        blocks[0][4] = (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]);
        blocks[0][5] = 0x08;
        blocks[0][6] = 0x04;
        for (int trailer = 3; trailer < 64; trailer += 4) {
            System.arraycopy(KEY_A, 0, blocks[trailer], 0, 6);
            blocks[trailer][6] = (byte) 0xFF;
            blocks[trailer][7] = 0x07;
            blocks[trailer][8] = (byte) 0x80;
            blocks[trailer][9] = 0x69;
        }
        boolean[] authenticated = new boolean[16];
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[] {INfcTag.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "connect":
                        case "reconnect":
                        case "setTimeout":
                        case "getTimeout":
                            return 0;
                        case "isPresent":
                        case "isTagUpToDate":
                            return true;
                        case "getMaxTransceiveLength":
                            return 253;
                        case "transceive":
                            return answer((byte[]) args[1], uid, blocks, authenticated);
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[] {0x04, 0x00});
        Tag tag = new Tag(uid, new int[] {NFC_A, MIFARE_CLASSIC}, new Bundle[] {nfcA, new Bundle()}, 1, 0L, service);
        // Robolectric's connect() only marks the technology object connected; what the platform's
        // connect also does, marking the tag connected through MIFARE Classic, is done here.
        tag.setConnectedTechnology(MIFARE_CLASSIC);
        return tag;
    }

    private static TransceiveResult answer(byte[] cmd, byte[] uid, byte[][] blocks, boolean[] authenticated) {
        int block = cmd[1] & 0xFF;
        if (cmd[0] == 0x60 && cmd.length == 12) {
            // key A of the block's sector, after the card's UID
            boolean ok = Arrays.equals(Arrays.copyOfRange(cmd, 2, 6), uid)
                    && Arrays.equals(Arrays.copyOfRange(cmd, 6, 12), Arrays.copyOfRange(blocks[block | 3], 0, 6));
            authenticated[block / 4] = ok;
            return new TransceiveResult(ok ? TransceiveResult.RESULT_SUCCESS : TransceiveResult.RESULT_FAILURE, new byte[0]);
        }
        if (cmd[0] == 0x30 && block < 64 && authenticated[block / 4]) {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, blocks[block].clone());
        }
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }
}

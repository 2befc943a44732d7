/*
 * Reads a MIFARE Classic card from an NFC tag into a MifareCard model. The constructor gets the
 * MifareClassic handle and, when the tag has one, records the UID, SAK, ATQA and sector count.
 * readCard then connects, authenticates each sector with the default key A, copies its blocks into
 * the model and closes the connection. It returns 0 on success, -1 for an I/O or data failure and
 * -2 when a sector refuses the key.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.util.RSA;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.accesscard.MifareBlock;
import com.samsung.android.samsungpay.gear.china.model.accesscard.MifareCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.MifareSector;

import java.io.IOException;

public class MifareReader {
    public static final String TAG = "y32";
    public final MifareClassic classic;
    public MifareCard card;
    /**
     * Set by authenticateSector so that readSector can tell an I/O failure during authentication
     * (-1) from the card refusing the key (-2); it reflects only the latest attempt.
     */
    private boolean authIoFailed;

    public MifareReader(Tag tag) {
        try {
            classic = MifareClassic.get(tag);
        } catch (Exception e) {
            Logger2.logDebug(TAG, "Could not create MIFARE Classic reader.");
            throw e;
        }
        // MifareClassic.get returns null for tags without that technology, and in that case the
        // card model is left unset.
        if (classic != null) {
            initCard(tag);
        }
    }

    public boolean isSupported() {
        // The handle must also report the classic type, so Plus, Pro and unknown variants are
        // rejected.
        boolean isSupport = (classic != null)
                && (classic.getType() == MifareClassic.TYPE_CLASSIC);
        Logger2.logVerbose(TAG, "isSupport: " + isSupport);
        return isSupport;
    }

    public int readCard() {
        Logger2.logVerbose(TAG, "read");
        int ret = 0;
        try {
            // An existing connection is reused, so a caller may connect first; the finally block
            // closes it in either case.
            if (!classic.isConnected()) {
                Logger2.logVerbose(TAG, "connect");

                classic.connect();
            }
            int sectorCount = card.getSectorCount();
            Logger2.logVerbose(TAG, "sectorCount:" + sectorCount);
            for (int sectorIndex = 0; sectorIndex < sectorCount; sectorIndex++) {
                ret = readSector(sectorIndex);
                // Reading stops at the first sector that fails, so the card holds only the sectors
                // read before it.
                if (ret != 0) {
                    break;
                }
            }
        } catch (IOException e) {
            Logger2.logDebug(TAG, "read Exception: " + e);
            ret = -1;
        } finally {
            // Closing in finally releases the tag on every exit, including a failed sector or an
            // exception, so each readCard call starts fresh.
            close();
        }
        return ret;
    }

    public MifareCard getCard() {
        return card;
    }

    public final int readSector(int sectorIndex) {
        MifareSector sector = new MifareSector();
        sector.setSectorIndex(sectorIndex);
        // Each sector is tried only with the well-known default key as key A; a sector protected
        // by any other key fails with -2.
        sector.setKey(MifareClassic.KEY_DEFAULT);

        boolean authenticateResult = authenticateSector(sector);
        sector.setAuthorized(authenticateResult);
        if (!sector.getAuthorized()) {
            // authIoFailed was set by the call just made, so an I/O error maps to -1 and a plain
            // rejection maps to -2.
            if (authIoFailed) {
                return -1;
            }
            Logger2.logDebug(TAG, "sector authorized failed");
            return -2;
        }

        // Sector sizes differ on larger cards, so the block count and the first absolute block
        // come from the card; for example, sector 32 of a 4K card has 16 blocks starting at block
        // 128.
        int blockCount = classic.getBlockCountInSector(sectorIndex);
        int blockIndex = classic.sectorToBlock(sectorIndex);

        Logger2.logVerbose(TAG, "blockCount:" + blockCount
                + ", blockIndex:" + blockIndex);

        try {
            for (int i = 0; i < blockCount; i++) {
                byte[] data = classic.readBlock(blockIndex);
                // A MIFARE block holds 16 bytes, so a shorter response counts as a read failure
                // and the sector is dropped.
                if (data.length < 16) {
                    Logger2.logDebug(TAG, "read block[ " + i + "] length invalid:" + data.length);
                    return -1;
                }
                MifareBlock block = new MifareBlock(data);
                block.setBlockIndex(blockIndex);
                sector.setBlock(i, block);
                // i is the block's position inside the sector model, while blockIndex is the
                // absolute block number for readBlock, so both must advance together.
                blockIndex++;
            }
        } catch (IOException e) {
            Logger2.logDebug(TAG, "readSector Exception: " + e);
            return -1;
        }

        // The sector is attached only after all its blocks are read, so a partly read sector never
        // appears on the card.
        card.setSector(sectorIndex, sector);
        return 0;
    }

    /**
     * Runs only when classic is non-null, because it reads the sector count from it.
     */
    public final void initCard(Tag tag) {
        card = new MifareCard();
        byte[] uid = tag.getId();
        String uidString = RSA.bytesToHex(uid);
        card.setUid(uidString);

        readNfcAInfo(tag);
        card.setSectorCount(classic.getSectorCount());
    }

    public final void readNfcAInfo(Tag tag) {
        NfcA nfcA = NfcA.get(tag);
        if (nfcA != null) {
            // SAK is a single byte, written as two hex digits by toHex.
            String sak = toHex(nfcA.getSak());
            if (!TextUtils.isEmpty(sak)) {
                card.setSak(sak);
            }

            String atqa = RSA.bytesToHex(nfcA.getAtqa());
            if (!TextUtils.isEmpty(atqa)) {
                card.setAtqa(atqa);
            }
        }
    }

    public final boolean authenticateSector(MifareSector sector) {
        byte[] keyBytes = sector.getKey();
        // Cleared before every attempt so an I/O failure left over from an earlier sector is not
        // reported again.
        authIoFailed = false;
        if (classic != null && keyBytes != null) {
            try {
                return classic.authenticateSectorWithKeyA(sector.getSectorIndex(), keyBytes);
            } catch (IOException e) {
                Logger2.logDebug(TAG, "authWithKey Exception: " + e);
                authIoFailed = true;
            }
        } else {
            Logger2.logDebug(TAG, "key is null");
        }
        // Reached after an I/O error or when there is no key; a refused key returns false from the
        // call above instead.
        return false;
    }

    public final void close() {
        try {
            if (classic != null) {
                classic.close();
            }
        } catch (IOException e) {
            Logger2.logDebug(TAG, e.getMessage());
        }
    }

    public final String toHex(short data) {
        StringBuilder builder = new StringBuilder();

        // Masks to the low byte and pads to two digits, so 0x08 becomes "08" and 0x88 becomes
        // "88".
        int intValue = data & 0xff;
        String hex = Integer.toHexString(intValue);
        if (hex.length() < 2) {
            builder.append('0');
        }
        builder.append(hex);
        return builder.toString();
    }
}

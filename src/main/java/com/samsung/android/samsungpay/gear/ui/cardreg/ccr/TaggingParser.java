/*
 * Reads a contactless payment card over an IsoDep link with EMV-style APDUs and fills a ParseValue
 * with the card number, expiry and, when a feature flag allows, the holder name. parse first
 * selects the directory named by ddfAid and tries each AID listed in its response. If that path
 * returns false, it tries each AID in savedAids. For every AID, processAid selects it and sends
 * GET PROCESSING OPTIONS. It then reads track data straight from that response, or walks the file
 * locators and reads records until one yields track or chip data. All results go into the single
 * parseValue, which is never reset, so a second parse starts from the first call's values.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.CommandEnum;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.SendApduCommand;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag.BytesUtils;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag.EmvTags;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag.EmvTerminal;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag.TLV;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag.TagAndLength;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag.TlvUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FeatureFlags;
import unnamed.WpLogger;

public class TaggingParser
{
    /**
     * UTF-8 bytes of the directory name that select sends before any AID is tried.
     */
    public final byte[] ddfAid;
    public final IsoDep isoDep;
    public final int maxResponseLength;
    public final int minResponseLength;
    public final ParseValue parseValue;
    public final String[] savedAids;
    public final String statusSuccess;
    public final String statusFileNotFound;
    public final String statusConditionsNotSatisfied;
    public final String statusWrongLength;
    /**
     * Matches the hex text of track 2 data. Group 1 is the card number of up to 19 digits,
     * followed by the separator D. Group 2 is four digits holding year then month, then an
     * optional three-digit group and the rest. For example, "4111111111111111D2512201" yields
     * number 4111111111111111 and group 2 "2512".
     */
    public final Pattern trackPattern;
    public final String tag;
    
    public TaggingParser(final IsoDep isoDep) {
        this.tag = TaggingParser.class.getSimpleName();
        this.ddfAid = "2PAY.SYS.DDF01".getBytes(StandardCharsets.UTF_8);
        this.minResponseLength = 3;
        this.maxResponseLength = 4;
        this.savedAids = new String[] { "A0000000041010", "A0000000031010", "A0000000032010", "A0000000032020", "A0000000038010", "A0000000041010", "A0000000049999", "A0000000043060", "A0000000046000", "A0000000050001", "A00000002501" };
        this.statusSuccess = "9000";
        this.statusFileNotFound = "6A82";
        this.statusConditionsNotSatisfied = "6984";
        this.statusWrongLength = "6C";
        this.trackPattern = Pattern.compile("([0-9]{1,19})D([0-9]{4})([0-9]{3})?(.*)");
        this.isoDep = isoDep;
        this.parseValue = new ParseValue();
    }
    
    /**
     * A two-character status is compared with the second-to-last byte only, which is how "6C" is
     * matched whatever the last byte holds. Any other status is compared with the last two bytes.
     * Null or a response shorter than two bytes gives false.
     */
    public final boolean checkStatus(final byte[] response, final String status) {
        boolean matched = false;
        if (response == null || response.length < 2) {
            WpLogger.logInfo(this.tag, "response data is invalid :" + BytesUtils.toHexString(response));
        }
        else {
            String actual;
            if (status.length() == 2) {
                actual = BytesUtils.toHexString(new byte[] { response[response.length - 2] });
            }
            else {
                actual = BytesUtils.toHexString(new byte[] { response[response.length - 2], response[response.length - 1] });
            }
            if (status.equals(actual)) {
                WpLogger.logInfo(this.tag, "resp is equal with :" + status);
                matched = true;
            }
            else {
                WpLogger.logInfo(this.tag, "resp is not equal with :" + status);
            }
        }
        return matched;
    }
    
    /**
     * Builds the GPO data field from the command template tag and one length byte, equal to the
     * summed PDOL lengths. The body is either a terminal value for each PDOL entry or, with
     * useDefault, a block of that length.
     */
    public final byte[] getProcessingOptions(final byte[] pdol, final IsoDep isoDep, final boolean useDefault) throws IOException {
        final List<TagAndLength> tagAndLengths = TlvUtil.parseTagAndLength(pdol);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(EmvTags.COMMAND_TEMPLATE.getTagBytes());
        // ByteArrayOutputStream.write(int) keeps only the low eight bits of the length.
        byteArrayOutputStream.write(TlvUtil.getLength(tagAndLengths));
        if (tagAndLengths != null) {
            if (useDefault) {
                final byte[] defaultData = new byte[TlvUtil.getLength(tagAndLengths)];
                // -32 is the byte 0xE0 and the rest of the block stays zero; this needs a total
                // length of at least one, or the index is out of range.
                defaultData[0] = -32;
                byteArrayOutputStream.write(defaultData);
            }
            else {
                for (final TagAndLength tagAndLength : tagAndLengths) {
                    byteArrayOutputStream.write(EmvTerminal.constructValue(tagAndLength));
                }
            }
        }
        final byte[] data = byteArrayOutputStream.toByteArray();
        WpLogger.logAsVerbose(this.tag, "getGetProcessingOptions data Part : " + BytesUtils.toDisplayString(data));
        return isoDep.transceive(new SendApduCommand(CommandEnum.GPO, data, 0).toBytes());
    }
    
    /**
     * Succeeds only when the record holds both a PAN and an application expiration date. The
     * expiry hex is reordered, so "251231" becomes "12" + "25" = "1225". Status is set to 0 before
     * the holder name is tried.
     */
    public final boolean parseChipData(final byte[] record) {
        WpLogger.logInfo(this.tag, "extractChipData");
        final byte[] pan = TlvUtil.getValue(record, EmvTags.PAN);
        boolean found = false;
        if (pan != null) {
            final byte[] expiry = TlvUtil.getValue(record, EmvTags.APP_EXPIRATION_DATE);
            if (expiry != null) {
                final String panText = BytesUtils.toHexString(pan);
                final String expiryText = BytesUtils.toHexString(expiry);
                final String string = expiryText.substring(2, 4) + expiryText.substring(0, 2);
                this.parseValue.pan = panText;
                this.parseValue.expiry = string;
                this.parseValue.status = 0;
                this.parseHolderName(record);
                found = true;
            }
        }
        return found;
    }
    
    /**
     * Runs only with FEATURE_READ_HOLDERNAME_NFC on. A name with exactly one inner slash, such as
     * "DOE/JANE", becomes "DOE JANE". A name like "A/B/C" or "DOE/" splits into other than two
     * parts and leaves holderName unchanged. Text without a slash is used as is.
     */
    public final void parseHolderName(final byte[] record) {
        if (!FeatureFlags.isEnabled("FEATURE_READ_HOLDERNAME_NFC")) {
            return;
        }
        final byte[] holderName = TlvUtil.getValue(record, EmvTags.CARDHOLDER_NAME);
        if (holderName == null) {
            return;
        }
        final String s = new String(holderName, StandardCharsets.UTF_8);
        if (!TextUtils.isEmpty(s)) {
            if (s.contains("/")) {
                final String[] split = s.split("/");
                if (split.length == 2) {
                    this.parseValue.holderName = split[0] + " " + split[1];
                }
            }
            else {
                this.parseValue.holderName = s;
            }
        }
    }
    
    /**
     * Splits the locator into 4-byte entries and drops any trailing partial entry. The SFI is the
     * first byte shifted right by 3, and bytes two and three give the first and last record. For
     * example, 08 01 03 00 gives SFI 1 and records 1 to 3. Java bytes are signed, so a byte of
     * 0x80 or more yields a negative number.
     */
    public final ArrayList<ApplicationFileLocator> parseFileLocators(final byte[] afl) {
        final ArrayList<ApplicationFileLocator> list = new ArrayList<ApplicationFileLocator>();
        if (afl != null) {
            int offset = 0;
            while (true) {
                final int next = offset + 4;
                if (next > afl.length) {
                    break;
                }
                final ApplicationFileLocator applicationFileLocator = new ApplicationFileLocator();
                applicationFileLocator.sfi = (afl[offset] >> 3);
                applicationFileLocator.firstRecord = afl[offset + 1];
                applicationFileLocator.lastRecord = afl[offset + 2];
                list.add(applicationFileLocator);
                offset = next;
            }
        }
        return list;
    }
    
    /**
     * Takes the value of either track 2 tag. find lets the match start anywhere in the hex text;
     * the card number comes from group 1 and the expiry from group 2 with its halves swapped, so
     * "2512" becomes "1225".
     */
    public final boolean parseTrack(final byte[] record) {
        final byte[] track = TlvUtil.getValue(record, EmvTags.TRACK_2_EQUIV_DATA, EmvTags.TRACK_2_DATA);
        boolean found = false;
        if (track != null) {
            final String trackText = BytesUtils.toHexString(track);
            final Matcher matcher = this.trackPattern.matcher(trackText);
            if (matcher.find()) {
                final String group = matcher.group(1);
                final String group2 = matcher.group(2);
                final String string = group2.substring(2, 4) + group2.substring(0, 2);
                this.parseValue.pan = group;
                this.parseValue.expiry = string;
                this.parseValue.status = 0;
                this.parseHolderName(record);
                found = true;
            }
        }
        return found;
    }
    
    /**
     * Keeps AIDs in card order. A suffix tag is joined to the AID collected just before it and
     * added as a new entry, so both the base and the combined AID are tried. A suffix that comes
     * before any AID is kept on its own.
     */
    public final List<byte[]> parseAids(final byte[] fci) {
        final ArrayList<byte[]> list = new ArrayList<byte[]>();
        for (final TLV tlv : TlvUtil.getTlvs(fci, EmvTags.AID_CARD, EmvTags.AID_SUFFIX)) {
            byte[] aid;
            if (!Objects.equals(tlv.getTag(), EmvTags.AID_SUFFIX) || list.size() == 0) {
                aid = tlv.getValueBytes();
            }
            else {
                aid = TlvUtil.combine(list.get(list.size() - 1), tlv.getValueBytes());
            }
            list.add(aid);
        }
        return list;
    }
    
    /**
     * With no SFI in the select response, that response is returned as is. Otherwise SFI<<3 is
     * passed as record and that value with 4 added as reference; SFI 1 gives 8 and 12. An answer
     * of "6C" is retried with the length taken from its last byte.
     */
    public final byte[] readFci(final byte[] selectResponse) {
        final byte[] sfi = TlvUtil.getValue(selectResponse, EmvTags.SFI);
        byte[] response = selectResponse;
        if (sfi != null) {
            try {
                final int recordNumber = BytesUtils.toInt(sfi) << 3;
                WpLogger.logInfo(this.tag, "parseFCIProprietaryTemplate send read_record");
                final int reference = recordNumber | 0x4;
                response = this.readRecord(recordNumber, reference, 0);
                if (this.checkStatus(response, "6C")) {
                    response = this.readRecord(recordNumber, reference, response[response.length - 1]);
                }
            }
            catch (Exception ex) {
                // Any exception here, not just IOException, falls back to the original select
                // response.
                WpLogger.logDebug(this.tag, ex.toString());
                response = selectResponse;
            }
        }
        return response;
    }
    
    public final byte[] readRecord(final int record, final int reference, final int length) throws IOException {
        WpLogger.logInfo(this.tag, "send Read_Record");
        return this.isoDep.transceive(new SendApduCommand(CommandEnum.READ_RECORD, record, reference, length).toBytes());
    }
    
    public final byte[] select() throws IOException {
        WpLogger.logInfo(this.tag, "send Select");
        return this.isoDep.transceive(new SendApduCommand(CommandEnum.SELECT, this.ddfAid, 0).toBytes());
    }
    
    public final byte[] selectAid(final byte[] aid) throws IOException {
        WpLogger.logInfo(this.tag, "send SelectAID");
        return this.isoDep.transceive(new SendApduCommand(CommandEnum.SELECT, aid, 0).toBytes());
    }
    
    /**
     * IOException from either path is logged, and whatever parseValue holds is returned. Status
     * stays -1 if nothing set it; it is 0 once a number and expiry were read, or 1 after a failed
     * step. A later success can overwrite an earlier 1.
     */
    public ParseValue parse() {
        try {
            if (!this.processWithReceivedAid()) {
                this.processWithSavedAid();
            }
        }
        catch (IOException ex) {
            WpLogger.logInfo(this.tag, "IOException Occurred" + ex.getStackTrace()[0]);
        }
        return this.parseValue;
    }
    
    /**
     * The selected AID must answer 9000. GPO is sent with terminal values first, and a "6984"
     * answer gets one retry with default data; any other failure sets status 1 and returns false.
     */
    public final boolean processAid(final byte[] aid) throws IOException {
        final byte[] selectAid = this.selectAid(aid);
        WpLogger.logAsVerbose(this.tag, "resp sendSelectAID" + BytesUtils.toDisplayString(selectAid));
        if (!this.checkStatus(selectAid, "9000")) {
            this.parseValue.status = 1;
            return false;
        }
        final byte[] pdol = TlvUtil.getValue(selectAid, EmvTags.PDOL);
        WpLogger.logAsVerbose(this.tag, "pdol" + BytesUtils.toDisplayString(pdol));
        byte[] processingOptions = this.getProcessingOptions(pdol, this.isoDep, false);
        WpLogger.logAsVerbose(this.tag, "resp getGetProcessingOptions" + BytesUtils.toDisplayString(processingOptions));
        if (!this.checkStatus(processingOptions, "9000")) {
            if (!this.checkStatus(processingOptions, "6984")) {
                this.parseValue.status = 1;
                return false;
            }
            processingOptions = this.getProcessingOptions(pdol, this.isoDep, true);
            if (!this.checkStatus(processingOptions, "9000")) {
                this.parseValue.status = 1;
                return false;
            }
        }
        final byte[] responseTemplate = TlvUtil.getValue(processingOptions, EmvTags.RESPONSE_FORMAT_1);
        byte[] afl;
        // When the format 1 template is present, the remaining bytes are treated as file locators.
        // Without it, the GPO response is checked for track data first and then for its AFL tag.
        if (responseTemplate != null) {
            if (responseTemplate.length < 2) {
                this.parseValue.status = 1;
                return false;
            }
            // Skip the two leading bytes before the file locator entries
            final byte[] stripped = new byte[responseTemplate.length - 2];
            System.arraycopy(responseTemplate, 2, stripped, 0, responseTemplate.length - 2);
            afl = stripped;
        }
        else {
            if (this.parseTrack(processingOptions)) {
                return true;
            }
            WpLogger.logInfo(this.tag, "data 2");
            afl = TlvUtil.getValue(processingOptions, EmvTags.APPLICATION_FILE_LOCATOR);
        }
        if (afl != null) {
            final List<ApplicationFileLocator> fileLocators = this.parseFileLocators(afl);
            final StringBuilder sb = new StringBuilder();
            for (final ApplicationFileLocator locator : fileLocators) {
                // Each listed record is read in turn; the first one that yields track or chip data
                // ends the search with true.
                for (int firstRecord = locator.firstRecord; firstRecord <= locator.lastRecord; ++firstRecord) {
                    byte[] readRecord;
                    // The reference is the SFI shifted left by 3 plus 4, so SFI 2 gives 20. A "6C"
                    // answer is resent with the length from its last byte.
                    if (this.checkStatus(readRecord = this.readRecord(firstRecord, locator.sfi << 3 | 0x4, 0), "6C")) {
                        readRecord = this.readRecord(firstRecord, locator.sfi << 3 | 0x4, readRecord[readRecord.length - 1]);
                    }
                    if (!this.checkStatus(readRecord, "9000")) {
                        sb.append("resp error readrecord ").append(BytesUtils.toDisplayString(readRecord)).append("\n");
                        // A failed record marks status 1 but the walk goes on with the next
                        // record.
                        this.parseValue.status = 1;
                    }
                    else {
                        WpLogger.logAsVerbose(this.tag, "resp readrecord" + BytesUtils.toDisplayString(readRecord));
                        if (this.parseTrack(readRecord) || this.parseChipData(readRecord)) {
                            return true;
                        }
                    }
                }
            }
            if (sb.length() > 0) {
                WpLogger.logInfo(this.tag, sb.toString());
            }
        }
        return false;
    }
    
    /**
     * Any exception from the directory select returns false without changing status; a "6A82"
     * answer sets status 1. The data from readFci must also end in 9000. An empty AID list sets
     * status 1; otherwise each AID is tried in order until one succeeds.
     */
    public final boolean processWithReceivedAid() throws IOException {
        WpLogger.logInfo(this.tag, "processWithReceivedAID");
        byte[] select;
        try {
            select = this.select();
        }
        catch (Exception ex) {
            WpLogger.logDebug(this.tag, "sendSelect fail :" + ex);
            return false;
        }
        WpLogger.logAsVerbose(this.tag, "resp sendSelect :" + BytesUtils.toDisplayString(select));
        if (!this.checkStatus(select, "9000")) {
            if (this.checkStatus(select, "6A82")) {
                this.parseValue.status = 1;
            }
            return false;
        }
        final byte[] fci = this.readFci(select);
        WpLogger.logAsVerbose(this.tag, "mResult parseFCIProprietaryTemplate" + BytesUtils.toDisplayString(fci));
        if (!this.checkStatus(fci, "9000")) {
            return false;
        }
        final List<byte[]> aids = this.parseAids(fci);
        if (aids.size() == 0) {
            WpLogger.logInfo(this.tag, "Error Get AID");
            this.parseValue.status = 1;
            return false;
        }
        final Iterator<byte[]> iterator = aids.iterator();
        while (iterator.hasNext()) {
            if (this.processAid(iterator.next())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Tries each fixed AID in array order; an IOException from any of them stops the loop and is
     * handled in parse.
     */
    public final boolean processWithSavedAid() throws IOException {
        WpLogger.logInfo(this.tag, "processWithSavedAID");
        for (final String s : this.savedAids) {
            if (this.processAid(BytesUtils.fromHexString(s))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * One file locator entry as parsed by parseFileLocators; the private constructor limits
     * creation to TaggingParser.
     */
    public static class ApplicationFileLocator
    {
        public int firstRecord;
        public int lastRecord;
        public int sfi;
        
        private ApplicationFileLocator() {
        }
    }
    
    /**
     * Result of a parse: status is -1 until a step sets it, 0 once a card number and expiry are
     * found, and 1 after a failed step; pan and expiry are hex text, with expiry as month then
     * year.
     */
    public static class ParseValue
    {
        public String expiry;
        public String holderName;
        public String pan;
        public int status;
        
        public ParseValue() {
            this.pan = null;
            this.expiry = null;
            this.holderName = null;
            this.status = -1;
        }
    }
}

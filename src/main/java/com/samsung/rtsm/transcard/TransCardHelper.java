/*
 * Turns APDU responses from a transport card into a TransCardDetailInfo. Subclasses supply
 * generateCardInfoCmd. The gen*Command methods here create TransCardCmd objects whose
 * parseCardInfo reads fixed hex positions from getResult() and writes the balance, card number,
 * validity dates or trade records into a shared info object. parseCardInfo(List) creates that
 * object, marks it OK and runs each command's parser in list order. Static helpers check yyyyMMdd
 * dates, expand six-digit dates and split trade records, and the is*Enable methods test a tag
 * bitmask set through setTags.
 */
package com.samsung.rtsm.transcard;

import android.util.Log;

import com.samsung.rtsm.apdu.bean.Command;
import com.samsung.rtsm.business.bean.ResponseData;
import com.samsung.rtsm.common.util.DateFormatter;
import com.samsung.rtsm.common.util.DebugLogger;
import com.samsung.rtsm.common.util.StringUtil;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.JsonConverter;

public abstract class TransCardHelper {
    /**
     * SELECT-by-name header; genSeleteCmd appends a length byte and the AID to it.
     */
    public static final String APDU_CMDHEAD_SELECT = "00A40400";
    public static final String APDU_CMD_GET_TRADE_INFO = "00B20";
    /**
     * Regular expression matching any response that ends in the status word 9000, for use with
     * String.matches.
     */
    public static final String APDU_RESP_SUCCESS_SUFFIX = ".*9000$";
    public static String TAG = TransCardHelper.class.getSimpleName();
    
    /**
     * Input that StringUtil.isEmpty reports empty is returned as is. Six characters gain the first
     * two digits of the current year, so a YYMMDD value becomes yyyyMMdd. An eight-character
     * value, given or expanded, is kept only if isValidDate accepts it and otherwise becomes null.
     * Any other length is returned unchanged after a log line.
     */
    public static String formatValidate(String validate) {
        if (!StringUtil.isEmpty(validate)) {
            // A six-digit date has no century; prepend it from the current year.
            if (6 == validate.length()) {
                String currYear = DateFormatter.formatCurrentTime("yyyy");
                DebugLogger.verbose(TAG, " formatValidate validate:" + validate
                        + " length is 6 need add the  year ,currentYear:" + currYear);
                validate = currYear.substring(0, 2) + validate;
            }
            
            if (8 == validate.length()) {
                DebugLogger.verbose(TAG, " formatValidate validate:" + validate + " length is 8 need format ");
                boolean isValidDate = isValidDate(validate);
                if (false == isValidDate) 
                {
                    DebugLogger.verbose(TAG, " formatValidate validate:" + validate + " is wrong format");
                    validate = null;
                } 
                else 
                {
                    Log.d(TAG, "validate: " + validate);
                }
                
            } else {
                DebugLogger.verbose(TAG, " formatValidate validate:" + validate
                        + " length is not right ");
            }
        } else {
            DebugLogger.verbose(TAG, " formatValidate validate is null ");
        }

        return validate;
    }
    
    /**
     * True when the text parses as yyyyMMdd with lenient parsing off, so impossible dates such as
     * month 13 or day 32 fail; a ParseException gives false.
     */
    public static boolean isYyyyMMddDate(String kk) {
        boolean convertSuccess=true;
        // 指定日期格式为四位年/两位月份/两位日期，注意yyyy/MM/dd区分大小写；  
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");    
        try {  
            // 设置lenient为false.   
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01  
            format.setLenient(false);  
            format.parse(kk);  
        } catch (ParseException e) {  
            convertSuccess=false;  
        }
        return convertSuccess;
    }


    
    // Judging the rationality of date
    public static boolean isDateCorrect(String strDate) {
        // Same non-lenient yyyyMMdd parse as isYyyyMMddDate, with the same result.
        boolean convertSuccess = true;
        // 指定日期格式为四位年/两位月份/两位日期，注意yyyy/MM/dd区分大小写；
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");    
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            format.parse(strDate);
        } catch (ParseException e) {
            // 如果throw java.text.ParseException，就说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

    // Judging the rationality of date
    public static boolean isValidDate(String dateStr) {
        // Adds a digits-only test before the parse, so input with letters or signs is rejected
        // without parsing; null input throws NullPointerException from matches.
        boolean convertSuccess = true;
        
        // Reject input that is not purely numeric
        if (!dateStr.matches("[0-9]*")) {
            return false;
        }
        
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            format.parse(dateStr);
        } catch (ParseException e) {
            // 如果throw java.text.ParseException，就说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }
    
    /**
     * True only when both values are valid yyyyMMdd dates and the first is not after the second;
     * equal dates count as in order.
     */
    public static boolean isValidDate(String dateStr1, String dateStr2){
        if(isYyyyMMddDate(dateStr1) && isYyyyMMddDate(dateStr2)){
          SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
          try{
            Date date1 = format.parse(dateStr1);
            Date date2 = format.parse(dateStr2);
            return date1.getTime() <= date2.getTime();
          }catch(ParseException e){
            e.printStackTrace();
          }
        }
        return false;
      }
    
    /**
     * Serialises the whole response data to JSON only to log it; nothing is returned.
     */
    public static void logCardInfoCmd(ResponseData rspData) {
        JsonConverter parser = new JsonConverter();
        String respDataJsonStr = parser.toJson(rspData);

        Log.d(TAG, "generateCardInfoCmd-->respDataJsonStr: " + respDataJsonStr);
    }

    /**
     * Reads a hex trade record by fixed offsets: 0-4 trade number, 10-18 amount, 18-20 type, 20-32
     * terminal id, 32-40 date and 40-46 time. A record shorter than 46 characters throws. The full
     * text is stored as the trade record.
     */
    public static TransCardTradeInfo parseTradeRecord(String tradeRecord) {
        String tradeNo = tradeRecord.substring(0, 4);
        String tradeMoneyStr = tradeRecord.substring(10, 18);
        // The amount is eight hex digits read as unsigned, then narrowed: "000003E8" gives 1000,
        // while "FFFFFFFF" becomes -1 through intValue.
        BigInteger tradeMoneyValue = new BigInteger(tradeMoneyStr, 16);
        int tradeMoney = tradeMoneyValue.intValue();
        String tradeType = tradeRecord.substring(18, 20);
        String tradeDate = tradeRecord.substring(32, 40);
        String tradeTime = tradeRecord.substring(40, 46);
        String terminalID = tradeRecord.substring(20, 32);
        TransCardTradeInfo tradeInfo = new TransCardTradeInfo();
        tradeInfo.setTradeNo(tradeNo);
        tradeInfo.setTradeMoney(tradeMoney);
        tradeInfo.setTradeDate(tradeDate);
        tradeInfo.setTradeTime(tradeTime);
        tradeInfo.setTradeRecord(tradeRecord);
        tradeInfo.setPosId(terminalID);
        // Type "02" maps to 1, and "06" and "09" map to 0; any other type code leaves setTradeType
        // uncalled.
        if ("02".equals(tradeType)){
            tradeInfo.setTradeType(1);
        } else if ("06".equals(tradeType)) {
            tradeInfo.setTradeType(0);
        } else if ("09".equals(tradeType)) {
            tradeInfo.setTradeType(0);
        }
        DebugLogger.log("tradeInfo:" + tradeInfo.toString());
        return tradeInfo;
    }

    /**
     * Same layout as parseTradeRecord, except the amount uses only the seven hex digits 11-18, so
     * the first digit is ignored and the value is never negative; type "09" is not mapped.
     */
    public static TransCardTradeInfo parseTradeRecord4BJMoT(String tradeRecord) {
        String tradeNo = tradeRecord.substring(0, 4);
        String tradeMoneyStr = tradeRecord.substring(11, 18);
        BigInteger tradeMoneyValue = new BigInteger(tradeMoneyStr, 16);
        int tradeMoney = tradeMoneyValue.intValue();
        String tradeType = tradeRecord.substring(18, 20);
        String terminalID = tradeRecord.substring(20, 32);
        String tradeDate = tradeRecord.substring(32, 40);
        String tradeTime = tradeRecord.substring(40, 46);
        TransCardTradeInfo tradeInfo = new TransCardTradeInfo();
        tradeInfo.setTradeNo(tradeNo);
        tradeInfo.setTradeMoney(tradeMoney);
        tradeInfo.setTradeDate(tradeDate);
        tradeInfo.setTradeTime(tradeTime);
        tradeInfo.setTradeRecord(tradeRecord);
        tradeInfo.setPosId(terminalID);
        if ("02".equals(tradeType)) {
            tradeInfo.setTradeType(1);
        } else if ("06".equals(tradeType)) {
            tradeInfo.setTradeType(0);
        }

        DebugLogger.log("tradeInfo:" + tradeInfo.toString());
        return tradeInfo;
    }

    public int mCmdIndex = 0;

    /**
     * Bitmask of TransCardDetailInfo.TAG_ values, replaced by setTags and tested by the is*Enable
     * methods.
     */
    public int mInfoTags;

    public TransCardCmd genCardBalanceCommandT0(int name, String apdu, String startFlag) {
        TransCardCmd cmd = new TransCardCmd(name, apdu, startFlag) {
            @Override
            public void parseCardInfo(TransCardDetailInfo mTCardInfo) {
                // Cuts the last four characters (the status word), then parses the first eight hex
                // digits: "000003E89000" gives 1000. Values of 80000000 or more throw
                // NumberFormatException, and responses shorter than twelve characters throw from
                // substring.
                String mResp = this.getResult();
                // Balance: first 8 hex digits of the response without the status word
                int mCardBalanceInt = Integer.parseInt(mResp.substring(0, mResp.length() - 4)
                        .substring(0, 8), 16);

                mTCardInfo.setCardBalance(mCardBalanceInt);

            }
        };
        return cmd;
    }

    public TransCardCmd genCardBalanceCommandT1(int name, String apdu, String startFlag) {
        TransCardCmd cmd = new TransCardCmd(name, apdu, startFlag) {
            @Override
            public void parseCardInfo(TransCardDetailInfo mTCardInfo) {
                // Like T0 but skips the first hex digit and parses seven: "100003E89000" gives
                // "00003E8", which is 1000, whatever the leading digit holds.
                String mResp = this.getResult();

                // Balance: hex digits 1..8 of the response without the status word
                int mCardBalanceInt = Integer.parseInt(mResp.substring(0, mResp.length() - 4)
                        .substring(1, 8), 16);

                mTCardInfo.setCardBalance(mCardBalanceInt);
            }
        };
        return cmd;
    }

    public TransCardCmd genLntTradeInfoCommand(int name, String apdu, String startFlag) {
        TransCardCmd cmd = new TransCardCmd(name, apdu, startFlag) {
            @Override
            public void parseCardInfo(TransCardDetailInfo mTCardInfo) {
                String mResp = this.getResult();
                // A record of all zeros followed by 9000 marks an empty slot and adds nothing.
                if (mResp.equalsIgnoreCase("00000000000000000000000000000000000000000000009000")){
                    return;
                }
                TransCardTradeInfo cti = parseTradeRecord(mResp);
                // Replaces the eight-digit date set by parseTradeRecord with only its last four
                // digits, characters 36-40.
                cti.setTradeDate(mResp.substring(36, 40));
                // Appends to the list that parseCardInfo(List) installs; on an info object with no
                // list this throws.
                mTCardInfo.getTradeInfoList().add(cti);
            }
        };

        return cmd;
    }

    public TransCardCmd genPublicInfoCommand(int name, String apdu, String startFlag) {
        TransCardCmd cmd = new TransCardCmd(name, apdu, startFlag) {
            @Override
            public void parseCardInfo(TransCardDetailInfo mTCardInfo) {
                String mResp = this.getResult();

                // Card number is characters 21-40, and the dates at 40-48 and 48-56 pass through
                // formatValidate, so an invalid date is stored as null; the response needs at
                // least 56 characters.
                mTCardInfo.setCardNum(mResp.substring(21, 40));
                mTCardInfo.setStartDate(formatValidate(mResp.substring(40, 48)));
                mTCardInfo.setExpiryDate(formatValidate(mResp.substring(48, 56)));
            }
        };

        return cmd;
    }

    public String genSeleteCmd(String aid) {
        StringBuilder seleteCmdSb = new StringBuilder();
        seleteCmdSb.append(APDU_CMDHEAD_SELECT);
        // The length byte is half the AID's hex length, written as two upper-case hex digits: a
        // 16-digit AID yields "00A4040008" followed by the AID.
        seleteCmdSb.append(String.format("%02X", (aid.length() / 2)));
        seleteCmdSb.append(aid);

        return seleteCmdSb.toString();
    }

    public TransCardCmd genTradeInfoCommand(int name, String apdu, String startFlag) {
        TransCardCmd cmd = new TransCardCmd(name, apdu, startFlag) {

            @Override
            public void parseCardInfo(TransCardDetailInfo mTCardInfo) {
                String mResp = this.getResult();
                // Same empty-slot check as the other trade command, but here the full date from
                // parseTradeRecord is kept.
                if (mResp.equalsIgnoreCase("00000000000000000000000000000000000000000000009000")){
                    return;
                }
                TransCardTradeInfo cti = parseTradeRecord(mResp);
                mTCardInfo.getTradeInfoList().add(cti);
            }

        };

        return cmd;
    }

    /**
     * Each subclass builds the commands to send, wrapped in ResponseData.
     */
    public abstract ResponseData generateCardInfoCmd();

    public boolean isBlockListFlagEnable() {
        // Each is*Enable test is true when its bit is set in mInfoTags: with tags 0x24, balance
        // and trade info are on and all others are off.
        return TransCardDetailInfo.TAG_BLOCK_LIST_FLAG == (this.mInfoTags & TransCardDetailInfo.TAG_BLOCK_LIST_FLAG);
    }

    public boolean isCardBalanceEnable() {
        return TransCardDetailInfo.TAG_CARD_BALANCE == (this.mInfoTags & TransCardDetailInfo.TAG_CARD_BALANCE);
    }

    public boolean isCardNumberEnable() {
        return TransCardDetailInfo.TAG_CARD_NUMBER == (this.mInfoTags & TransCardDetailInfo.TAG_CARD_NUMBER);
    }

    public boolean isCardStatusEnable() {
        return TransCardDetailInfo.TAG_CARD_STATUS == (this.mInfoTags & TransCardDetailInfo.TAG_CARD_STATUS);
    }

    public boolean isExpiryDateEnable() {
        return TransCardDetailInfo.TAG_EXPIRY_DATE == (this.mInfoTags & TransCardDetailInfo.TAG_EXPIRY_DATE);
    }

    public boolean isInStationFlagEnable() {
        return TransCardDetailInfo.TAG_IN_STATION_FLAG == (this.mInfoTags & TransCardDetailInfo.TAG_IN_STATION_FLAG);
    }

    public boolean isIssuerEnable() {
        return TransCardDetailInfo.TAG_ISSUER == (this.mInfoTags & TransCardDetailInfo.TAG_ISSUER);
    }

    public boolean isLogicCardTypeEnable() {
        return TransCardDetailInfo.TAG_LOGIC_CARD_TYPE == (this.mInfoTags & TransCardDetailInfo.TAG_LOGIC_CARD_TYPE);
    }

    public boolean isRegionIdEnable() {
        return TransCardDetailInfo.TAG_REGION_ID == (this.mInfoTags & TransCardDetailInfo.TAG_REGION_ID);
    }

    public boolean isStartDateEnable() {
        return TransCardDetailInfo.TAG_START_DATE == (this.mInfoTags & TransCardDetailInfo.TAG_START_DATE);
    }

    public boolean isStartFlagEnable() {
        return TransCardDetailInfo.TAG_START_FLAG == (this.mInfoTags & TransCardDetailInfo.TAG_START_FLAG);
    }

    public boolean isTradeInfoEnable() {
        return TransCardDetailInfo.TAG_TRADE_INFO_LIST == (this.mInfoTags & TransCardDetailInfo.TAG_TRADE_INFO_LIST);
    }

    /***
     * The command list response Parameters, corresponding content analysis
     * 
     * */
    public TransCardDetailInfo parseCardInfo(List<Command> cmds) {
        TransCardDetailInfo info = new TransCardDetailInfo();
        // The empty list lets trade commands append without a null check.
        info.setTradeInfoList(new ArrayList<TransCardTradeInfo>());
        // With null or empty commands the result has no status (null) and an empty trade list.
        if (null != cmds && cmds.size() > 0) {
            info.setCardStatus(TransCardStatusEnum.CARD_STATUS_OK);

            // Commands parse in list order, so a later command writing the same field wins; plain
            // Command objects are skipped, and the base TransCardCmd parser does nothing.
            for (Command cmd : cmds) {
                if (cmd instanceof TransCardCmd){
                    ((TransCardCmd) cmd).parseCardInfo(info);
                }
            }
        }
        return info;
    }

    public void setTags(int tags) {
        // Replaces the whole mask rather than adding bits to it.
        this.mInfoTags = tags;
    }
}

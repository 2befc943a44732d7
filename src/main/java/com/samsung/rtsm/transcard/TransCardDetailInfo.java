/*
 * Holds what was read from a transport card: status, numbers, balance, validity dates, trade
 * records and a set of flags, each with a plain getter and setter. TransCardHelper.parseCardInfo
 * creates one with an empty trade list and hands it to each command's parseCardInfo in turn.
 * Commands fill fields in place, so a later command overwrites what an earlier one set. The TAG_
 * constants are single-bit masks that a helper combines into its tag set and tests with its
 * is*Enable methods.
 */
package com.samsung.rtsm.transcard;

import java.util.Iterator;
import java.util.List;

public class TransCardDetailInfo {
    /**
     * Each tag is a distinct bit from 0x1 to 0x800, so tags combine with | and test with &:
     * TAG_CARD_BALANCE | TAG_TRADE_INFO_LIST is 0x24.
     */
    public static final int TAG_CARD_STATUS = 0x00000001;
    public static final int TAG_CARD_NUMBER = 0x00000002;
    public static final int TAG_CARD_BALANCE = 0x00000004;
    public static final int TAG_START_DATE = 0x00000008;
    public static final int TAG_EXPIRY_DATE = 0x00000010;
    public static final int TAG_TRADE_INFO_LIST = 0x00000020;
    public static final int TAG_REGION_ID = 0x00000040;
    public static final int TAG_ISSUER = 0x00000080;
    public static final int TAG_START_FLAG = 0x00000100;
    public static final int TAG_BLOCK_LIST_FLAG = 0x00000200;
    public static final int TAG_LOGIC_CARD_TYPE = 0x00000400;
    public static final int TAG_IN_STATION_FLAG = 0x00000800;
    /**
     * Public flags with plain accessors; nothing in this class derives them from other fields.
     */
    public boolean isNativeCard;
    public boolean isStartFlagAvailable;
    public boolean isBlockCard;
    public boolean isInStation;
    // Transport Card Status
    public TransCardStatusEnum cardStatus;
    // Transport Card Num
    @Deprecated
    public String cardNum;
    /**
     * The number fields are independent strings; the public-info command in TransCardHelper fills
     * only cardNum, from response characters 21 to 40.
     */
    public String logicCardNum;
    public String faceCardNum;
    public String cardStatusFlag;
    public String cardPrimaryType;
    // Transport Card Balance
    public int cardBalance;
    // Transport Card StartDate, format yyyyMMdd
    public String startDate;
    // Transport Card Expiry Date, format yyyyMMdd
    public String expiryDate;

    public int overdraft;

    /**
     * Null unless set. TransCardHelper.parseCardInfo installs an empty ArrayList before the
     * commands run, and trade commands append to it, so a list stored here must allow add.
     */
    public List<TransCardTradeInfo> tradeInfoList;

    public String regionId;
    public String issuer;
    public String startFlag;
    public String blockListFlag;
    public String logicCardType;

    /**
     * Getters return fields as stored, null included, and the list getter returns the list itself,
     * so changes made through it show here.
     */
    public String getBlockListFlag() {
        return blockListFlag;
    }

    public int getCardBalance() {
        return cardBalance;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardPrimaryType() {
        return cardPrimaryType;
    }

    public TransCardStatusEnum getCardStatus() {
        return cardStatus;
    }

    public String getCardStatusFlag() {
        return cardStatusFlag;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getFaceCardNum() {
        return faceCardNum;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getLogicCardNum() {
        return logicCardNum;
    }

    public String getLogicCardType() {
        return logicCardType;
    }

    public int getOverdraft() {
        return overdraft;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartFlag() {
        return startFlag;
    }

    public List<TransCardTradeInfo> getTradeInfoList() {
        return tradeInfoList;
    }

    public boolean isBlockCard() {
        return isBlockCard;
    }

    public boolean isInStation() {
        return isInStation;
    }

    /**
     * @return the isNativeCard
     */
    public boolean isNativeCard() {
        return isNativeCard;
    }

    public boolean isStartFlagAvailable() {
        return isStartFlagAvailable;
    }

    /**
     * Reads the isUserCard field, which is declared at the end of the class.
     */
    public boolean isUserCard() {
        return isUserCard;
    }

    /**
     * Setters store values as given, with no check on format or range.
     */
    public void setBlockListFlag(String blockListFlag) {
        this.blockListFlag = blockListFlag;
    }

    public void setCardBalance(int cardBalance) {
        this.cardBalance = cardBalance;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCardPrimaryType(String cardPrimaryType) {
        this.cardPrimaryType = cardPrimaryType;
    }

    public void setCardStatus(TransCardStatusEnum cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCardStatusFlag(String cardStatusFlag) {
        this.cardStatusFlag = cardStatusFlag;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFaceCardNum(String faceCardNum) {
        this.faceCardNum = faceCardNum;
    }

    public void setInStation(boolean isInStation) {
        this.isInStation = isInStation;
    }

    /**
     * Boolean setters use setIs... names, except setInStation.
     */
    public void setIsBlockCard(boolean isBlockCard) {
        this.isBlockCard = isBlockCard;
    }

    public void setIsNativeCard(boolean isNativeCard) {
        this.isNativeCard = isNativeCard;
    }

    public void setIsStartFlagAvailable(boolean isStartFlagAvailable) {
        this.isStartFlagAvailable = isStartFlagAvailable;
    }

    public void setIsUserCard(boolean isUserCard) {
        this.isUserCard = isUserCard;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    public void setLogicCardType(String logicCardType) {
        this.logicCardType = logicCardType;
    }

    public void setOverdraft(int overdraft) {
        this.overdraft = overdraft;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartFlag(String startFlag) {
        this.startFlag = startFlag;
    }

    /**
     * Keeps the passed list itself, not a copy, so trade commands add straight into the caller's
     * list.
     */
    public void setTradeInfoList(List<TransCardTradeInfo> tradeInfoList) {
        this.tradeInfoList = tradeInfoList;
    }

    /**
     * Prints most fields on one line; isUserCard, overdraft, cardStatusFlag and cardPrimaryType
     * are not included.
     */
    @Override
    public String toString() {
        // The trade list is printed twice: inline through the list's own toString, then here one
        // record per line, or a single "null" line when no list is set.
        StringBuilder tradeInfoListString = new StringBuilder("\ntradeInfoList\n");
        if (null != tradeInfoList) {
            for (TransCardTradeInfo transCardTradeInfo : tradeInfoList) {
                tradeInfoListString.append(transCardTradeInfo.toString() + "\n");
            }
        } else {
            tradeInfoListString.append("null\n");
        }

        return "TransCardDetailInfo [cardStatus=" + cardStatus + ", cardNum=" + cardNum
                + ", logicCardNum=" + logicCardNum + ", faceCardNum=" + faceCardNum
                + ", cardBalance=" + cardBalance + ", startDate=" + startDate + ", expiryDate="
                + expiryDate + ", tradeInfoList=" + tradeInfoList + ", regionId=" + regionId
                + ", issuer=" + issuer + ", startFlag=" + startFlag + ", blockListFlag="
                + blockListFlag + ", logicCardType=" + logicCardType + ", isNativeCard="
                + isNativeCard + ", isStartFlagAvailable=" + isStartFlagAvailable
                + ", isBlockCard=" + isBlockCard + ", isInStation=" + isInStation + "]"
                + tradeInfoListString;
    }

    /**
     * Declared after the methods but read by isUserCard() and written by setIsUserCard(); false
     * until set.
     */
    public boolean isUserCard;

}

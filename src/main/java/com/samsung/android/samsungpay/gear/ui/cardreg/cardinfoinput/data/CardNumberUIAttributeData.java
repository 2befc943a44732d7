package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data;

import androidx.annotation.Keep;

/*
 CardNumberUIAttributeData

 카드번호를 입력하는 UI 의 정보를 저장.
 startWith : 해당 번호로 시작하는 카드를 식별
 cardBrandName : 카드 브랜드 이름 ex)MC
 supportLayout : 4 개의 입력칸 중 어떤걸 사용할지 나타내는 비트 플래그. 1,2,4,8 비트가 각각 첫번째~네번째 입력칸을 나타냄 (1111 = 15 이면 4개 모두 사용)
				각각의 length 는 그 입력칸이 받는 숫자 갯수. firstLength 의 값이 4이면 카드번호의 첫 입력칸이 4자리를 받음.
 totalLength : 카드번호 전체 길이
 compareLength : 입력된 번호가 startWith 으로 시작하는지 비교할 때 필요한 최소 입력 길이
 cvcLength : 카드 CVC 번호 길이. 카드사마다 이 부분의 길이가 틀리므로 여기에 저장
*/

@Keep
public class CardNumberUIAttributeData {
    /**
     * The controller's set sorts by this value with String.compareTo and matches it with
     * String.startsWith, so every loaded entry needs a non-null startWith.
     */
    private String startWith;
    private String cardBrandName;
    private int supportLayout;
    private int totalLength;
    private int firstLength;
    private int secondLength;
    private int thirdLength;
    private int forthLength;
    private int compareLength;
    private int cvcLength;

    /**
     * One bit per input box, lowest bit for the first box. For example, 0x07 = 1+2+4 shows the
     * first three boxes and hides the fourth, and 0x0F shows all four.
     */
    private static final int FLAG_FIRST_LAYOUT_REQUIRED = 0x1;
    private static final int FLAG_SECOND_LAYOUT_REQUIRED = 0x2;
    private static final int FLAG_THIRD_LAYOUT_REQUIRED = 0x4;
    private static final int FLAG_FOURTH_LAYOUT_REQUIRED= 0x8;

    /**
     * Values are stored as given, with no check that the lengths of the enabled boxes add up to
     * totalLength. Example: layout 0x07 with lengths 4, 6 and 5 covers 15 digits, with the fourth
     * length unused.
     */
    public CardNumberUIAttributeData(String startWith, String cardBrandName, int supportLayout, int totalLength, int firstLength, int secondLength, int thirdLength, int forthLength, int compareLength, int cvcLength) {
        this.startWith = startWith;
        this.cardBrandName = cardBrandName;
        this.supportLayout = supportLayout;
        this.totalLength = totalLength;
        this.firstLength = firstLength;
        this.secondLength = secondLength;
        this.thirdLength = thirdLength;
        this.forthLength = forthLength;
        this.compareLength = compareLength;
        this.cvcLength = cvcLength;
    }

    public String getStartWith() {
        return startWith;
    }

    public String getCardBrandName() {
        return cardBrandName;
    }

    public int getSupportLayout() {
        return supportLayout;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getFirstLength() {
        return firstLength;
    }

    public int getSecondLength() {
        return secondLength;
    }

    public int getThirdLength() {
        return thirdLength;
    }

    public int getForthLength() {
        return forthLength;
    }

    public int getCompareLength() {
        return compareLength;
    }

    public int getCvcLength() {
        return cvcLength;
    }

    public void setStartWith(String startWith) {
        this.startWith = startWith;
    }

    public void setCardBrandName(String cardBrandName) {
        this.cardBrandName = cardBrandName;
    }

    public void setSupportLayout(int supportLayout) {
        this.supportLayout = supportLayout;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public void setFirstLength(int firstLength) {
        this.firstLength = firstLength;
    }

    public void setSecondLength(int secondLength) {
        this.secondLength = secondLength;
    }

    public void setThirdLength(int thirdLength) {
        this.thirdLength = thirdLength;
    }

    public void setForthLength(int forthLength) {
        this.forthLength = forthLength;
    }

    public void setCompareLength(int compareLength) {
        this.compareLength = compareLength;
    }

    public void setCvcLength(int cvcLength) {
        this.cvcLength = cvcLength;
    }

    /**
     * Tests only this box's bit, whatever the other bits are. A supportLayout of 0 makes all four
     * checks false.
     */
    public boolean isFirstLayoutRequired() {
        return (supportLayout & FLAG_FIRST_LAYOUT_REQUIRED) == 0 ? false : true;
    }

    public boolean isSecondLayoutRequired() {
        return (supportLayout & FLAG_SECOND_LAYOUT_REQUIRED) == 0 ? false : true;
    }

    public boolean isThirdLayoutRequired() {
        return (supportLayout & FLAG_THIRD_LAYOUT_REQUIRED) == 0 ? false : true;
    }

    public boolean isFourthLayoutRequired() {
        return (supportLayout & FLAG_FOURTH_LAYOUT_REQUIRED) == 0 ? false : true;
    }
}

/*
 * Holds the output of one card-recognition pass: a type code, zero-padded text and eight position
 * values for each line, plus the rotation angle, card corners and card image. Each getter scans
 * lineType for one item code (40 card number, 41 valid-thru, 42 holder name) and takes the first
 * matching line. The text getters cut the zero padding through lenOfChars, and the position
 * getters copy that line's eight values and pass them through rotate180. A getter returns null
 * when no line carries its code.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram;

import android.graphics.Bitmap;

public class Result {
    public static final String version = "2.14.0";
    public static final int MAX_LINE_IN_CARD = 32;
    public static final int MAX_CHAR_IN_LINE_CARD = 240;
    public static final int ITEM_CREDITCARD_NUMBER = 40;
    public static final int ITEM_CREDITCARD_VALID_THRU = 41;
    public static final int ITEM_CREDITCARD_HOLDER_NAME = 42;
    public boolean detectCard;
    /**
     * Type code for each recognised line; the getters take the first index holding 40, 41 or 42,
     * so a later line with the same code is ignored.
     */
    public int[] lineType = new int[32];
    public char[][] lineText = new char[4][240];
    /**
     * Eight ints per line, four x,y pairs, so line i uses indexes i*8 to i*8+7; 32 lines times 8
     * gives the 256 slots.
     */
    public int[] lineOriginalPos = new int[256];
    public int rotateAngle = 0;
    public int[] cardCorners = new int[8];
    public Bitmap resultCardImage = null;

    public String getCardHoldername() {
        for (int i = 0; i < this.lineType.length; i++)
            if (this.lineType[i] == 42) {
                // The length comes from lenOfChars, which drops the zero padding, e.g. "1234"
                // followed by zeros gives a four-char string.
                return new String(this.lineText[i], 0, lenOfChars(this.lineText[i]));
            }
        return null;
    }

    public int[] getCardHoldernameOriginalPos() {
        int[] ret = null;
        for (int i = 0; i < this.lineType.length; i++) {
            if (this.lineType[i] == 42) {
                ret = new int[8];
                // Copies the line's eight values so rotate180 changes the returned array and not
                // the shared lineOriginalPos.
                System.arraycopy(this.lineOriginalPos, i * 8, ret, 0, 8);
                rotate180(ret);
                break;
            }
        }
        return ret;
    }

    public String getCardNumber() {
        for (int i = 0; i < this.lineType.length; i++)
            if (this.lineType[i] == 40) {
                return new String(this.lineText[i], 0, lenOfChars(this.lineText[i]));
            }
        return null;
    }

    public int[] getCardNumberOriginalPos() {
        int[] ret = null;
        for (int i = 0; i < this.lineType.length; i++) {
            if (this.lineType[i] == 40) {
                ret = new int[8];
                System.arraycopy(this.lineOriginalPos, i * 8, ret, 0, 8);
                rotate180(ret);
                break;
            }
        }
        return ret;
    }

    public String getCardValidThru() {
        for (int i = 0; i < this.lineType.length; i++)
            if (this.lineType[i] == 41) {
                return new String(this.lineText[i], 0, lenOfChars(this.lineText[i]));
            }
        return null;
    }

    public int[] getCardValidThruOriginalPos() {
        int[] ret = null;
        for (int i = 0; i < this.lineType.length; i++) {
            if (this.lineType[i] == 41) {
                ret = new int[8];
                System.arraycopy(this.lineOriginalPos, i * 8, ret, 0, 8);
                rotate180(ret);
                break;
            }
        }
        return ret;
    }

    /**
     * Acts only when rotateAngle is 180, swapping pair 0 with pair 2 and pair 1 with pair 3 in
     * place, e.g. {1,2,3,4,5,6,7,8} becomes {5,6,7,8,1,2,3,4}; for any other angle the array is
     * unchanged.
     */
    public void rotate180(int[] inOriginalPosition) {
        if (this.rotateAngle == 180) {
            int tempX = inOriginalPosition[0];
            int tempY = inOriginalPosition[1];
            inOriginalPosition[0] = inOriginalPosition[4];
            inOriginalPosition[1] = inOriginalPosition[5];
            inOriginalPosition[4] = tempX;
            inOriginalPosition[5] = tempY;
            tempX = inOriginalPosition[2];
            tempY = inOriginalPosition[3];
            inOriginalPosition[2] = inOriginalPosition[6];
            inOriginalPosition[3] = inOriginalPosition[7];
            inOriginalPosition[6] = tempX;
            inOriginalPosition[7] = tempY;
        }
    }

    /**
     * Counts every non-zero char in the whole array, not only up to the first zero; callers use
     * the count as a length from index 0, which matches the text when it sits at the start with
     * zeros after it.
     */
    private int lenOfChars(char[] chars) {
        int count = 0;
        char[] array = chars;
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            char c = array[index];
            if (c != 0) {
                count++;
            }
        }
        return count;
    }
}

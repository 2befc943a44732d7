/*
 * Holds one card-scan result: four edge flags, corner coordinates, predicted digits with their
 * spacing and positions, expiry, holder name, card type, focus score, timing and a result bitmap.
 * reset restores the arrays and expiry fields to their starting values. clone gives each copy its
 * own arrays, while the bitmap stays shared.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram;

import android.graphics.Bitmap;

import java.util.Arrays;

public class DetectionInfo implements Cloneable {
    public static final int MAX_NUM_SIZE = 32;

    public boolean verticalCard = false;

    public boolean topEdge;
    public boolean bottomEdge;
    public boolean leftEdge;
    public boolean rightEdge;

    public float cornerTLX; //top left
    public float cornerTLY;
    public float cornerTRX; //top right
    public float cornerTRY;
    public float cornerBLX; //bottom left
    public float cornerBLY;
    public float cornerBRX; //bottom right
    public float cornerBRY;

    public boolean complete = false;
    public int prediction_length;
    public int[] prediction = new int[MAX_NUM_SIZE];
    /**
     * Appends digits in order up to prediction_length and stops at the first value outside 0–9.
     * For example, prediction {4,1,-1,…} with length 3 gives "41".
     */
    public String getCardNumber()
    {
        String ret = "";
        for(int i =0; i< prediction_length;i++)
            if(prediction[i] < 0 || prediction[i] >= 10)
                break;
            else
                ret = ret.concat(String.valueOf(prediction[i]));

        return ret;
    }
    public int[] spaceIndices = new int[MAX_NUM_SIZE];
    public float[] numberPos = new float[MAX_NUM_SIZE * 4];
    public String cardholderName;
    public float[] expiryPos = new float[4];
    public int expiry_year;
    public int expiry_month;

    public int creditCardType;
    public int cardScannerType;

    public float focusScore;
    public long scanTime;

    public Bitmap resultCardImage;

    public static final String version = "2.14.0";

    public DetectionInfo() {
        reset();
    }

    /**
     * Prediction slots become -1, other arrays zero, expiry year and month -1, and card type 0.
     * Edge flags, corners, complete, holder name, bitmap, focus score and scan time keep their
     * values.
     */
    public void reset() {
        if (prediction != null) {
            Arrays.fill(prediction, -1);
            prediction_length = 0;
        }

        if (spaceIndices != null) {
            Arrays.fill(spaceIndices, 0);
        }

        if (numberPos != null) {
            Arrays.fill(numberPos, 0);
        }

        if (expiryPos != null) {
            Arrays.fill(expiryPos, 0);
        }

        expiry_year = -1;
        expiry_month = -1;
        creditCardType = 0;

    }

    @Override
    public DetectionInfo clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the four arrays are cloned below to keep the
        // copy's arrays separate. resultCardImage still refers to the same Bitmap.
        DetectionInfo o = (DetectionInfo) super.clone();
        o.prediction = this.prediction.clone();
        o.spaceIndices = this.spaceIndices.clone();
        o.numberPos = this.numberPos.clone();
        o.expiryPos = this.expiryPos.clone();
        return o;
    }

    /**
     * Returns true only when all four edges are flagged.
     */
    public boolean isCardDetected()
    {
        return topEdge&&bottomEdge&&rightEdge&&leftEdge;
    }

    public boolean isCompleted()
    {
        return complete;
    }
}

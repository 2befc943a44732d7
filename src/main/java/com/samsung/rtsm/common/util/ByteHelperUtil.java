package com.samsung.rtsm.common.util;

public class ByteHelperUtil
{
    /**
     * convert hex string to byte array
     * @param hexString : Data in hex string format
     */
    public static byte[] hexStringToByteArray(String hexString) {

        if(hexString == null){
            return null;
        }

        // Fewer than two characters cannot hold one byte, so null is returned instead of an empty
        // array.
        if(hexString.length() < 2){
            return null;
        }

        // Length is halved and rounded down, so an odd trailing character is dropped: "ABC" gives
        // the single byte 0xAB.
        byte[] byteArray = new byte[hexString.length() / 2];
        int charIndex = 0;
        for (int i = 0; i < byteArray.length; i++) {
            // A non-hex pair makes parseInt throw NumberFormatException, which is not caught here.
            byteArray[i] = (byte)Integer.parseInt(hexString.substring(charIndex, charIndex + 2), 16);
            charIndex += 2;
        }

        return byteArray;
    }

    /**
     *Convert data of type byte into type String
     */
    public static String toHexString(byte[] data) {

        if(data == null){
            return null;
        }

        int length = data.length;

        StringBuffer nb = new StringBuffer();
        for(int i = 0; i < length; i++)
        {
            if((data[i] & 0xff) < 0x10){
                //Make value contain two digits
                nb.append("0").append(Integer.toHexString(0xff & data[i]));
            }else{
                nb.append(Integer.toHexString(0xff & data[i]));
            }
        }

        // Output is always upper case, so "0a" read by hexStringToByteArray comes back as "0A".
        String result = nb.toString().toUpperCase();

        return result;
    }
}

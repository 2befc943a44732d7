/*
 * Parses UID attributes out of certificate distinguished names and turns them into compact device
 * identifiers.
 */
package com.samsung.android.spaycf.core.devicekey;

import unnamed.SpayLog;

public class KeyManager {

    /**
     * Takes the first comma-separated entry that contains attr anywhere and returns the trimmed
     * text after the first '=' following attr. For example, "CN=x,UID=PHN-P:a" with "UID" gives
     * "PHN-P:a". It returns an empty string when no entry matches.
     */
    public static String getAttributeValueFromDN(String TAG, String dn, String attr) {
        String value = "";
        SpayLog.verbose(TAG, "dn = " + dn);
        String[] list = dn.split(",");
        for (String entry : list) {
            if (entry.contains(attr)) {
                int pos = entry.indexOf("=", entry.indexOf(attr));
                if (pos > 0) {
                    value = entry.substring(pos + 1).trim();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Null input gives null, and so does an unrecognised prefix such as an empty string. For
     * example, "PHN-P:ab12:cd:ef:gh" yields "12cdefgh", and "DRK_V2:ab12:cd:x:efgh" yields
     * "12cdefg". A recognised prefix needs enough colon fields, or the indexing throws.
     */
    public static String reconstructUid(String TAG, String uid) {

        String reconstructedUid = null;
        if ( uid == null)
            return null;
        String[] outputspft = uid.split(":");

        // Joins selected colon-separated fields of the certificate UID and drops the first two characters
        if (outputspft[0].equals("PHN-P") || outputspft[0].equals("PHN-D")) {
            reconstructedUid = (outputspft[1] + outputspft[2] + outputspft[3] + outputspft[4]).substring(2);
        } else if (outputspft[0].equals("DRK_V2") || outputspft[0].equals("SAK_V2")) {
            String field4Prefix = outputspft[4].substring(0,3);
            reconstructedUid = (outputspft[1] + outputspft[2] + field4Prefix).substring(2);
        } else {
            SpayLog.verbose(TAG, "not a valid certificate uid");
        }
        return reconstructedUid;
    }
}

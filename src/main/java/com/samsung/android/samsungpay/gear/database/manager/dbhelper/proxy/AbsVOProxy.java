/*
 * Maps each column name to the encoder/decoder that converts its values between stored and
 * in-memory form. Subclasses fill a primary-key map and three column-set maps, each keyed by table
 * name, in the init hooks, and register each non-empty set in decoders with its AbsEnDecoder.
 * Every getter, put helper and alias ends in decryptValue or encryptWithDecoder, which find the
 * decoder by searching the sets for the column name.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy;

import android.content.ContentValues;

import com.samsung.android.samsungpay.gear.database.migration.AbsEnDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.WpLogger;

abstract public class AbsVOProxy {
    public String tag = "AbsVOProxy";

    /**
     * Maps a table name to its primary-key column; the subclasses here leave that column out of
     * every registered set, so reading or writing it through this class throws.
     */
    public HashMap<String, String> primaryKeys;

    public HashMap<String, Set<String>> plainColumns;

    public HashMap<String, Set<String>> aksColumns;

    public HashMap<String, Set<String>> jcaColumns;

    /**
     * Sets are compared by value as keys, so two sets with equal members would share one entry and
     * the later put would win.
     */
    public HashMap<Set<String>, AbsEnDecoder> decoders;

    public abstract void initPrimaryKeys();

    public abstract void initPlain();

    public abstract void initAks();

    public abstract void initJca();

    public String readValue(String key, String v) {
        return decryptValue(key, v);
    }

    public String writeValue(String key, String v) {
        return encryptWithDecoder(key, v);
    }

    // get decrypted value
    public boolean getBoolean(String key, String defaultValue) {
        // The second argument is the stored value, not a fallback; after decoding, only "true" in
        // any letter case yields true, while null or "yes" yield false.
        return Boolean.parseBoolean(readValue(key, defaultValue));
    }

    public int getInt(String key, String defaultValue) {
        String decrypted = readValue(key, defaultValue);
        int ret = 0;
        try {
            // A null or non-numeric decoded value, such as "12a", falls into the catch and the
            // method returns 0.
            ret = Integer.parseInt(decrypted);
        } catch (NumberFormatException e) {
            WpLogger.logDebug(tag, "format error with " + decrypted);
        }
        return ret;
    }

    public Map<String, String> getPrimaryKeys() {
        return primaryKeys;
    }

    public Map<String, Set<String>> getPlainColumns() {
        return plainColumns;
    }

    public Map<String, Set<String>> getAksColumns() {
        return aksColumns;
    }

    public Map<String, Set<String>> getJcaColumns() {
        return jcaColumns;
    }

    // setter
    public void putInt(ContentValues cv, String key, int value) {
        String v = Integer.toString(value);
        putEncrypted(cv, key, v);
    }

    public void putString(ContentValues cv, String key, String value) {
        putEncrypted(cv, key, value);
    }

    public void putBoolean(ContentValues cv, String key, boolean value) {
        String v = Boolean.toString(value);
        putEncrypted(cv, key, v);
    }

    public final void putEncrypted(ContentValues cv, String key, String value) {
        // The key is both the ContentValues column and the decoder lookup, so an unregistered
        // column throws before anything is put.
        cv.put(key, writeValue(key, value));
    }

    public void init() {
        // Created before the hooks run because they register into it; it is rebuilt on each call,
        // so a second init drops earlier registrations.
        decoders = new HashMap<Set<String>, AbsEnDecoder>();
        initPrimaryKeys();
        initAks();
        initJca();
        initPlain();
    }

    public AbsVOProxy() {
        // Calls the overridable init from the base constructor after tag has its default value, so
        // a setTag inside an override sticks.
        init();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    // The names the helpers use for the reads and writes above.
    public String getString(String key, String v) { return readValue(key, v); }
    public String getValue(String key, String v) { return readValue(key, v); }
    public String readString(String key, String v) { return readValue(key, v); }
    public String decrypt(String key, String v) { return readValue(key, v); }
    public String convertFromDbValue(String key, String v) { return readValue(key, v); }
    public boolean readBoolean(String key, String v) { return getBoolean(key, v); }
    public int readNumber(String key, String v) { return getInt(key, v); }
    public String encrypt(String key, String v) { return writeValue(key, v); }
    public String toQueryValue(String key, String v) { return writeValue(key, v); }
    public String convertToDbValue(String key, String v) { return writeValue(key, v); }
    public void put(ContentValues cv, String key, String value) { putString(cv, key, value); }
    public void putNumber(ContentValues cv, String key, int value) { putInt(cv, key, value); }
    public void setMigratorName(String name) { setTag(name); }

    // the decoder registered for the column set that contains the key handles the value
    public final String decryptValue(String key, String v) {
        // HashMap order decides which set is checked first, so a column listed in two sets would
        // resolve by that order; for example, "cardName" in a set registered with a plain decoder
        // returns that decoder's decrypt(v).
        Iterator<Map.Entry<Set<String>, AbsEnDecoder>> entries = decoders.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Set<String>, AbsEnDecoder> entry = entries.next();
            Set<String> columns = entry.getKey();
            AbsEnDecoder decoder = entry.getValue();
            if (columns.contains(key)) {
                return decoder.decrypt(v);
            }
        }
        // A column in no registered set fails here rather than passing through unconverted;
        // encryptWithDecoder below does the same lookup for writes.
        throw new IllegalStateException("Missing column detected " + key);
    }

    public final String encryptWithDecoder(String key, String v) {
        Iterator<Map.Entry<Set<String>, AbsEnDecoder>> entries = decoders.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Set<String>, AbsEnDecoder> entry = entries.next();
            Set<String> columns = entry.getKey();
            AbsEnDecoder decoder = entry.getValue();
            if (columns.contains(key)) {
                return decoder.encrypt(v);
            }
        }
        throw new IllegalStateException("Missing column detected " + key);
    }

}

// Stand-in for the VAS log SDK's LogData (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.storage;

/**
 * One log: its type and its JSON data. A log read from the database carries its row id; a log
 * made to be sent at once has the id -1.
 */
public class LogData {
    private final long mId;
    private final String mType;
    private final String mData;

    public LogData(String type, String data) {
        this(-1, type, data);
    }

    public LogData(long id, String type, String data) {
        mId = id;
        mType = type;
        mData = data;
    }

    public long getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "LogData[id=" + mId + ", type=" + mType + ", data=" + mData + "]";
    }
}

/*
 * Wraps a Parcel to write and read values, grouping writes into numbered fields. setOutputField
 * starts a field with a size placeholder and the field number; closeField, also run by the next
 * setOutputField, patches that placeholder with the field's byte length. readField uses those
 * sizes to hop from header to header within the mStart to mEnd region. copy makes a nested writer
 * over the same Parcel starting at its current position, with the prefix extended by two spaces.
 */
package unnamed;

import androidx.collection.ArrayMap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public class ParcelWriter extends ParcelBase{

    public final String mPrefix;
    public final Parcel mParcel;
    public final int mEnd;
    public int mNextRead;
    public int mCurrentField;
    public final int mStart;
    public int mPreviousField;
    /**
     * Maps each field number to the Parcel position of its size placeholder, so closeField can go
     * back and patch it.
     */
    public final SparseIntArray offsets;

    /**
     * Writes a length before the bytes, with -1 standing for null; readByteArray reads that count
     * first and returns null for any negative value.
     */
    @Override
    public void writeByteArray(byte[] data) {
        if(data != null){
            this.mParcel.writeInt(data.length);
            this.mParcel.writeByteArray(data);
        } else {
            this.mParcel.writeInt(-1);
        }
    }

    @Override
    public void closeField() {
        // Example: a field header written at offset 100 (size placeholder and field number, 8
        // bytes) followed by one int leaves the position at 112. So 12, which includes the header,
        // is written at 100, and the position is restored to 112.
        if(this.mPreviousField >= 0){
            int offset = this.offsets.get(this.mPreviousField);
            int pss = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(offset);
            this.mParcel.writeInt(pss - offset);
            this.mParcel.setDataPosition(pss);
        }
    }

    @Override
    public byte[] readByteArray() {
        int size = this.mParcel.readInt();
        if(size < 0){
            return null;
        }
        byte[] data = new byte[size];
        this.mParcel.readByteArray(data);
        return data;
    }

    /**
     * Scans forward from mNextRead, reading each header's size and field number and advancing
     * mNextRead by that size. It returns true once the requested field is current, and false when
     * the region ends on another field or the comparison finds the current field past the one
     * requested.
     */
    @Override
    public boolean readField(int field) {
        while (true) {
            if(this.mNextRead >= this.mEnd){
                if (this.mCurrentField != field) return false;
                return true;
            } else if(this.mCurrentField == field){
                return true;
            } else if (String.valueOf(this.mCurrentField).compareTo(String.valueOf(field)) > 0) {
                return false;
            } else {
                this.mParcel.setDataPosition(this.mNextRead);
                int dataSize = this.mParcel.readInt();
                this.mCurrentField = this.mParcel.readInt();
                this.mNextRead += dataSize;
            }
        }
    }

    @Override
    public void setOutputField(int fieldNumber) {
        // Closes the previous field first, so only one field is open at a time; a field opened
        // last stays unpatched until closeField is called.
        closeField();
        mPreviousField = fieldNumber;
        offsets.put(fieldNumber, this.mParcel.dataPosition());
        writeInt(0);
        writeInt(fieldNumber);
    }

    public ParcelWriter(Parcel parcel){
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelWriter(Parcel parcel, int start, int end, String prefix,
                        ArrayMap<String, Method> methodMap,
                        ArrayMap<String, Method> otherMethodMap,
                        ArrayMap<String, Class> classMap) {
        super(methodMap, otherMethodMap, classMap);
        this.offsets = new SparseIntArray();
        this.mPreviousField = -1;
        this.mCurrentField = -1;
        this.mParcel = parcel;
        this.mStart = start;
        this.mEnd = end;
        this.mNextRead = start;
        this.mPrefix = prefix;
    }

    @Override
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, this.mParcel, 0);
    }

    @Override
    public void writeInt(int value) {
        this.mParcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable value) {
        this.mParcel.writeParcelable(value, 0);
    }

    @Override
    public void writeString(String value) {
        this.mParcel.writeString(value);
    }

    @Override
    public ParcelBase copy() {
        // The nested region starts at the Parcel's current position. It ends at mEnd if this
        // reader has not advanced yet, otherwise at mNextRead.
        ParcelWriter copy = new ParcelWriter(this.mParcel, this.mParcel.dataPosition(),
                this.mNextRead == this.mStart ? this.mEnd : this.mNextRead, this.mPrefix + "  ",
                super.methodMap, super.otherMethodMap, super.classMap);
        return copy;
    }

    @Override
    public boolean readBoolean() {
        // Any non-zero int reads as true, matching writeBoolean's 1 and 0.
        return this.mParcel.readInt() != 0;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(mParcel);
    }

    @Override
    public int readInt() {
        return this.mParcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Parcelables are loaded with this class's class loader.
        return mParcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String readString() {
        return this.mParcel.readString();
    }

    @Override
    public void writeBoolean(boolean value) {
        this.mParcel.writeInt(value ? 1 : 0);
    }
}

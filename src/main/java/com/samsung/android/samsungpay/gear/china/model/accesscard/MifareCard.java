/*
 * Holds a MIFARE card's uid, sak and atqa strings, a declared sector count and an ordered list of
 * MifareSector objects, and parcels them in that order. The sector count is set separately from
 * the list and caps which indexes setSector accepts.
 */
package com.samsung.android.samsungpay.gear.china.model.accesscard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MifareCard implements Parcelable {
    private String uid;
    private String sak;
    private String atqa;

    /**
     * Defaults to -1, which makes setSector ignore every non-negative index until a real count is
     * set.
     */
    private int sectorCount;

    private List<MifareSector> sectors;

    public static final Creator<MifareCard> CREATOR = new Creator<MifareCard>() {
        @Override
        public MifareCard createFromParcel(Parcel in) {
            return new MifareCard(in);
        }

        @Override
        public MifareCard[] newArray(int size) {
            return new MifareCard[size];
        }
    };

    public MifareCard(Parcel in) {
        this.uid = in.readString();
        this.sak = in.readString();
        this.atqa = in.readString();

        this.sectorCount = in.readInt();

        // Sectors are rebuilt through MifareSector.CREATOR, matching writeTypedList on the write
        // side.
        this.sectors = in.createTypedArrayList(MifareSector.CREATOR);
    }

    public MifareCard() {
        setUid("");
        setSak("");
        setAtqa("");

        setSectorCount(-1);

        this.sectors = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.sak);
        dest.writeString(this.atqa);

        dest.writeInt(this.sectorCount);

        dest.writeTypedList(this.sectors);
    }

    public String getAtqa() {
        return this.atqa;
    }

    public String getSak() {
        return this.sak;
    }

    /**
     * Indexes the sector list directly; an index at or beyond the list size throws
     * IndexOutOfBoundsException.
     */
    public MifareSector getSector(int blockIndex) {
        return this.sectors.get(blockIndex);
    }

    public int getSectorCount() {
        return this.sectorCount;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAtqa(String atqa) {
        this.atqa = atqa;
    }

    public void setSak(String sak) {
        this.sak = sak;
    }

    /**
     * An index at or beyond the list size appends rather than placing the sector at that position.
     * For example, with count 16 and an empty list, setSector(5, s) stores s at position 0, so
     * getSector(0) returns it. An index below the size replaces that entry.
     */
    public void setSector(int index, MifareSector sector) {
        if (index >= this.sectorCount) {
            return;
        }

        if (index >= this.sectors.size()) {
            this.sectors.add(sector);
        } else {
            this.sectors.set(index, sector);
        }
    }

    public void setSectorCount(int sectorCount) {
        this.sectorCount = sectorCount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

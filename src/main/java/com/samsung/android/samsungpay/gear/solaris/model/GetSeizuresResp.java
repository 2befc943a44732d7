/*
 * Holds the account's seizures with their amounts and parties. Seizures, SeizureAmount and Party
 * each write their fields to a Parcel in a fixed order, and a protected constructor reads them
 * back in that same order. Android rebuilds instances and arrays through each class's CREATOR.
 * Nested amounts and parties go through writeParcelable, so any of them may be null on both sides.
 * Party also joins its address parts into one line.
 */
package com.samsung.android.samsungpay.gear.solaris.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The seizures (garnishments) of the account. A seizure travels between screens as a Parcelable.
 */
@Keep
public class GetSeizuresResp {
    public ArrayList<Seizures> seizures;

    @Keep
    public static class Seizures implements Parcelable {
        public String id;
        // e.g. "ACTIVE", "FULFILLED"
        public String status;
        // Milliseconds
        public String updatedAt;
        public String readAt;
        // yyyy-MM-dd
        public String deliveryDate;
        public String enactmentDate;
        public String authorityName;
        public String resolutionCaseNumber;
        public String seizureType;
        public SeizureAmount amount;
        public SeizureAmount additionalCost;
        public Party creditor;
        public Party debtor;
        public Party creditorRepresentative;

        public Seizures() {
        }

        /**
         * Reads in exactly the order writeToParcel writes. Adding, moving or removing a field on
         * one side only shifts every later read and garbles the object.
         */
        protected Seizures(Parcel in) {
            id = in.readString();
            status = in.readString();
            updatedAt = in.readString();
            readAt = in.readString();
            deliveryDate = in.readString();
            enactmentDate = in.readString();
            authorityName = in.readString();
            resolutionCaseNumber = in.readString();
            seizureType = in.readString();
            // readParcelable gets the nested class's own loader so it can find the app's classes,
            // and it returns null wherever null was written.
            amount = in.readParcelable(SeizureAmount.class.getClassLoader());
            additionalCost = in.readParcelable(SeizureAmount.class.getClassLoader());
            creditor = in.readParcelable(Party.class.getClassLoader());
            debtor = in.readParcelable(Party.class.getClassLoader());
            creditorRepresentative = in.readParcelable(Party.class.getClassLoader());
        }

        /**
         * Strings may be null, and writeString and readString keep null as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(status);
            dest.writeString(updatedAt);
            dest.writeString(readAt);
            dest.writeString(deliveryDate);
            dest.writeString(enactmentDate);
            dest.writeString(authorityName);
            dest.writeString(resolutionCaseNumber);
            dest.writeString(seizureType);
            // writeParcelable stores the class name before the object's data, which is how the
            // readParcelable calls in the constructor know what to build.
            dest.writeParcelable(amount, flags);
            dest.writeParcelable(additionalCost, flags);
            dest.writeParcelable(creditor, flags);
            dest.writeParcelable(debtor, flags);
            dest.writeParcelable(creditorRepresentative, flags);
        }

        /**
         * Zero means that no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this public static final CREATOR field by name when unparceling, so
         * renaming it breaks reading Seizures back.
         */
        public static final Creator<Seizures> CREATOR = new Creator<Seizures>() {
            @Override
            public Seizures createFromParcel(Parcel in) {
                return new Seizures(in);
            }

            @Override
            public Seizures[] newArray(int size) {
                return new Seizures[size];
            }
        };
    }

    /**
     * A sum in minor units (cents), as the seizure data sends it: a string.
     */
    @Keep
    public static class SeizureAmount implements Parcelable {
        /**
         * Value holds the cents as text, e.g. "12550" for 125.50, and nothing here parses it.
         */
        public String value;
        public String currency;

        public SeizureAmount() {
        }

        /**
         * Reads value and then currency, the same order writeToParcel uses.
         */
        protected SeizureAmount(Parcel in) {
            value = in.readString();
            currency = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(currency);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SeizureAmount> CREATOR = new Creator<SeizureAmount>() {
            @Override
            public SeizureAmount createFromParcel(Parcel in) {
                return new SeizureAmount(in);
            }

            @Override
            public SeizureAmount[] newArray(int size) {
                return new SeizureAmount[size];
            }
        };
    }

    /**
     * A creditor, debtor or the creditor's representative, with their address.
     */
    @Keep
    public static class Party implements Parcelable {
        public String name;
        public String iban;
        public String caseNumber;
        public String line1;
        public String line2;
        public String postalCode;
        public String city;
        public String country;

        public Party() {
        }

        /**
         * Reads the eight strings in the order writeToParcel writes them.
         */
        protected Party(Parcel in) {
            name = in.readString();
            iban = in.readString();
            caseNumber = in.readString();
            line1 = in.readString();
            line2 = in.readString();
            postalCode = in.readString();
            city = in.readString();
            country = in.readString();
        }

        /**
         * The address on one line: "line1 line2, postalCode city, country", leaving out empty parts.
         */
        public String addressToString() {
            // Builds the street and town lines first, then joins them with the country. With line1
            // "A", line2 "B", postalCode "P", city "C" and country "X", the result is "A B, P C,
            // X". With only city "C" and country "X", it is "C, X". With every part empty, it is
            // an empty string.
            StringBuilder street = new StringBuilder();
            appendPart(street, line1, "");
            appendPart(street, line2, " ");
            StringBuilder town = new StringBuilder();
            appendPart(town, postalCode, "");
            appendPart(town, city, " ");
            StringBuilder address = new StringBuilder();
            // An empty street or town line is skipped, so no leading or doubled ", " appears.
            appendPart(address, street.toString(), "");
            appendPart(address, town.toString(), ", ");
            appendPart(address, country, ", ");
            return address.toString();
        }

        /**
         * Null and empty parts are skipped, and the separator goes in only when the builder
         * already has text, so the first part kept never gets one.
         */
        private static void appendPart(StringBuilder builder, String part, String separator) {
            if (TextUtils.isEmpty(part)) {
                return;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(iban);
            dest.writeString(caseNumber);
            dest.writeString(line1);
            dest.writeString(line2);
            dest.writeString(postalCode);
            dest.writeString(city);
            dest.writeString(country);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Found by name like the other CREATOR fields; it rebuilds the parties inside a parceled
         * Seizures.
         */
        public static final Creator<Party> CREATOR = new Creator<Party>() {
            @Override
            public Party createFromParcel(Parcel in) {
                return new Party(in);
            }

            @Override
            public Party[] newArray(int size) {
                return new Party[size];
            }
        };
    }
}

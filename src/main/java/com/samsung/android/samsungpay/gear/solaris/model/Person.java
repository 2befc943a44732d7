/*
 * Holds the card holder's data as public fields, with a home and a contact address, the identity
 * check and an audit proof. To pass between screens it writes itself into a Parcel as one Gson
 * JSON string, and CREATOR parses that string back. Any field Gson can handle survives the trip
 * without per-field parcel code, so a new field needs no parcel change but must stay
 * Gson-serializable.
 */
package com.samsung.android.samsungpay.gear.solaris.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.util.Objects;

/**
 * The card holder as Solaris keeps them.
 */
@Keep
public class Person implements Parcelable {
    public String id;
    public String salutation;
    public String firstName;
    public String lastName;
    // yyyy-MM-dd
    public String birthdate;
    public String birthCity;
    public String nationality;
    public String email;
    public String mobileNumber;
    public String taxNumber;
    // The tax number the server refused last
    public String validationFailedTaxNumber;
    public String employmentStatus;
    /**
     * Primitive, so it reads false when the JSON leaves it out, while tncSignedAt stays null.
     */
    public boolean fatcaRelevant;
    // When the terms were signed, milliseconds
    public Long tncSignedAt;
    public Address address;
    public Address contactAddress;
    public Identification identification;
    public AuditProof auditProof;

    public Person() {
    }

    @Keep
    public static class Address {
        public String line1;
        public String line2;
        public String postalCode;
        public String city;
        public String state;
        public String country;

        public Address() {
        }

        /**
         * Value equality over all six fields, with two nulls counting as equal; instanceof lets a
         * subclass instance match too.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Address)) {
                return false;
            }
            Address other = (Address) o;
            return Objects.equals(line1, other.line1) && Objects.equals(line2, other.line2)
                    && Objects.equals(postalCode, other.postalCode) && Objects.equals(city, other.city)
                    && Objects.equals(state, other.state) && Objects.equals(country, other.country);
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields equals compares, keeping equal addresses in the same hash
            // bucket.
            return Objects.hash(line1, line2, postalCode, city, state, country);
        }
    }

    /**
     * The identity check of the person.
     */
    @Keep
    public static class Identification {
        public String id;
        public boolean completed;
    }

    /**
     * Handed between screens in its JSON form, the form the bank sends it in.
     */
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            // Reads back the single string writeToParcel wrote, so both sides must keep the
            // one-string layout.
            return new Gson().fromJson(in.readString(), Person.class);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel carries only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}

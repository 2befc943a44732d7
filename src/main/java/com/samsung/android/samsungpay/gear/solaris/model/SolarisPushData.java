package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

import java.util.Arrays;

/**
 * A push message from Solaris: what happened (pushOptionType) to which entity (a loan, a card,
 * an account, ...), with extra key/value data.
 */
@Keep
public class SolarisPushData {
    public String pushOptionType;
    public Entity entity;
    public Metadata[] metadata;

    @Keep
    public static class Entity {
        public String id;
        // e.g. "LOAN"
        public String type;
        // e.g. "CREATED", "FAILED"
        public String status;

        @Override
        public String toString() {
            return "Entity{id=" + id + ", type=" + type + ", status=" + status + "}";
        }
    }

    @Keep
    public static class Metadata {
        public String key;
        public String value;

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    @Override
    public String toString() {
        return "SolarisPushData{pushOptionType=" + pushOptionType + ", entity=" + entity + ", metadata="
                + Arrays.toString(metadata) + "}";
    }
}

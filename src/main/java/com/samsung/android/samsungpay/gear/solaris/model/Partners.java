package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The partners (banks) offering the card, with their contact and display data.
 */
@Keep
public class Partners {
    public List<Partner> partners;

    @Keep
    public static class Partner {
        public String id;
        public String name;
        public Cs cs;
        public List<Attribute> attributes;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * A named list of values, e.g. DUMMY_CARD_IMAGE with the image url.
         */
        @Keep
        public static class Attribute {
            public String name;
            public String[] values;
        }

        /**
         * Customer service contact.
         */
        @Keep
        public static class Cs {
            public String phone;
            public String email;
        }
    }
}

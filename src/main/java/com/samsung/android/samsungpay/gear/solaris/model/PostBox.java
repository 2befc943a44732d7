package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The post box of the account: documents the bank sent.
 */
@Keep
public class PostBox {
    public List<Post> messages;

    @Keep
    public static class Post {
        public String id;
        public String title;
        public String description;
        // Milliseconds
        public String documentedAt;
        public String readAt;
    }
}

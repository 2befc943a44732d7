package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The messages of the account (bank messages, post box items and seizures), newest handling in the callers.
 */
@Keep
public class Messages {
    public List<Message> messages;

    public Messages() {
    }

    @Keep
    public static class Message {
        public String id;
        public String title;
        public String contents;
        // Milliseconds
        public String createdAt;
        // Empty while unread
        public String readAt;

        public Message() {
        }

        public Message(String id, String title, String contents, String createdAt) {
            this.id = id;
            this.title = title;
            this.contents = contents;
            this.createdAt = createdAt;
        }
    }
}

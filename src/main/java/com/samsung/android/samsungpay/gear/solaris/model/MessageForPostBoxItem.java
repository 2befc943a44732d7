package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A post box document shown in the message list; it keeps the post it was made from.
 */
@Keep
public class MessageForPostBoxItem extends Messages.Message {
    public PostBox.Post post;

    public MessageForPostBoxItem(String id, String title, String contents, String createdAt, PostBox.Post post) {
        super(id, title, contents, createdAt);
        this.post = post;
        this.readAt = post != null ? post.readAt : null;
    }
}

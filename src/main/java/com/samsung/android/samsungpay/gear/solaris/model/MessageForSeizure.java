package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A seizure shown in the message list; opening it shows the seizure's detail.
 */
@Keep
public class MessageForSeizure extends Messages.Message {
    public GetSeizuresResp.Seizures mSeizureData;

    public MessageForSeizure(GetSeizuresResp.Seizures seizure) {
        super(seizure.id, seizure.authorityName, seizure.resolutionCaseNumber, seizure.updatedAt);
        this.readAt = seizure.readAt;
        this.mSeizureData = seizure;
    }
}

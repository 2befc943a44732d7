/*
 * Abstract terms-and-conditions record with two converters: PtTnC is used in issuer data and
 * TncApp in enrollment results. Both converters copy the same fields and encode the text content
 * as UTF-8 bytes.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TncApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTnC;

import java.nio.charset.StandardCharsets;

public abstract class TnC {
    public String content;
    public String title;
    public String url;
    public String version;
    public String date;

    public PtTnC toPtTnC() {
        PtTnC ptTnC = new PtTnC();
        // A null content stays null, while "" becomes a zero-length array.
        if (this.content == null) {
            ptTnC.setContent(null);
        } else {
            ptTnC.setContent(this.content.getBytes(StandardCharsets.UTF_8));
        }
        ptTnC.setTitle(this.title);
        ptTnC.setUrl(this.url);
        ptTnC.setVersion(this.version);
        ptTnC.setDate(this.date);
        return ptTnC;
    }

    public TncApp toTncApp() {
        TncApp app = new TncApp();
        // Uses the same encoding rule as toPtTnC; for example, "é" becomes two bytes.
        if (this.content == null) {
            app.setContent(null);
        } else {
            app.setContent(this.content.getBytes(StandardCharsets.UTF_8));
        }
        app.setTitle(this.title);
        app.setUrl(this.url);
        app.setVersion(this.version);
        app.setDate(this.date);

        return app;
    }
}

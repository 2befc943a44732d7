/*
 * Builds inbox requests in three forms: the plain inbox and a comma-joined msgids query both use
 * method code 3, while a maxcnt query uses code 0; every form sends the x-tsm-cplc header and an
 * empty body.
 */
package com.samsung.android.samsungpay.gear.china.model.server.common;

import com.samsung.android.samsungpay.gear.china.model.server.ServerRequest;

import java.util.List;

public class GetInboxMessageRequest extends ServerRequest {

    public GetInboxMessageRequest() {
        setRequestUrl("payment/push/v1.0/inbox");
        setRequestMethod(3);

        addHeaderParameter("x-tsm-cplc", getCplc());
    }

    public GetInboxMessageRequest(List<Long> ids) {

        // Joins ids with commas, e.g. [5, 9, 12] becomes "5,9,12"; an empty list leaves "msgids="
        // with no value.
        StringBuffer idList = new StringBuffer();
        for (int i = 0, j = ids.size(); i < j; ++i) {
            if (i != 0) {
                idList.append(",");
            }

            idList.append(ids.get(i));
        }

        setRequestUrl("payment/push/v1.0/inbox?msgids=" + idList);
        setRequestMethod(3);

        addHeaderParameter("x-tsm-cplc", getCplc());
    }

    public GetInboxMessageRequest(int maxcnt) {
        setRequestUrl("payment/push/v1.0/inbox?maxcnt=" + maxcnt);
        setRequestMethod(0);

        addHeaderParameter("x-tsm-cplc", getCplc());
    }

    @Override
    public String toRequestString() {
        return "";
    }
}

/*
 * Turns the server's list of unfinished orders for all cards into TransitCard objects, one per
 * order. The constructor converts the JSON "order_list" into Data.Order records. For each record,
 * parseOrder builds a TransitOrder with its number, type and status enums, then wraps it in a new
 * TransitCard carrying the instance id as the AID and the city code. Callers read the result
 * through getList.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.JsonConverter;
import com.google.gson.annotations.SerializedName;

public class GetAllAbnormalTransitOrderServerResponse
{
    /**
     * getList returns this list itself, in server order; an empty "order_list" leaves it empty.
     */
    private final List<TransitCard> mList;

    public GetAllAbnormalTransitOrderServerResponse(String source)
    {
        this.mList = new ArrayList<>();
        this.mList.clear();
        try
        {
            TypeToken<Data> typeToken = new TypeToken<Data>()
            {
            };
            java.lang.reflect.Type type = typeToken.getType();
            Data data = (Data)new JsonConverter().fromJson(source, type);
            // A missing "order_list" makes this null, so parseOrder's iterator call throws, and
            // the catch turns that into IllegalArgumentException.
            List<Data.Order> orderList = data.getOrderList();
            parseOrder(orderList);
            return;
        }
        catch (Exception localException)
        {
            throw new IllegalArgumentException(localException.getMessage());
        }
    }

    private void parseOrder(List<Data.Order> paramList)
    {
        Iterator<Data.Order> localIterator = paramList.iterator();
        while (true)
        {
            boolean hasNext = localIterator.hasNext();
            if (hasNext == false)
                return;

            Data.Order localOrder = localIterator.next();
            TransitOrder localTransitOrder = new TransitOrder();
            localTransitOrder.setOrderNo(localOrder.orderNo);
            localTransitOrder.setOrderType(ETransitOrderType.getEnum(localOrder.orderType));
            localTransitOrder.setOrderStatus(ETransitOrderStatus.getEnum(localOrder.orderStatus));
            // Only the order, AID and city code are set on each card; the other TransitCard and
            // TransitOrder fields keep whatever their no-argument constructors give.
            TransitCard localTransitCard = new TransitCard();
            localTransitCard.setTransitOrder(localTransitOrder);
            localTransitCard.setAid(localOrder.aid);
            localTransitCard.setCityCode(localOrder.cityCode);
            this.mList.add(localTransitCard);
        }
    }

    public List<TransitCard> getList()
    {
        return this.mList;
    }

    public static class Data
    {

        @SerializedName("order_list")
        public List<Order> orderList;

        public List<Order> getOrderList()
        {
            return orderList;
        }

        public static class Order
        {

            /**
             * The server's instance_id becomes the card's AID.
             */
            @SerializedName("instance_id")
            public String aid;

            @SerializedName("city_code")
            public String cityCode;

            @SerializedName("order_no")
            public String orderNo;

            @SerializedName("order_status")
            public String orderStatus;

            @SerializedName("bill_type")
            public int orderType;

        }
    }
}

/*
 * Configures the "receipt" table, keyed by _id, sorting its columns into plain, AKS and JCA groups
 * and registering one decoder per group. Reads and writes then route each column to its group's
 * decoder, so moving a column between sets changes how its stored values are converted.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy;

import com.samsung.android.samsungpay.gear.database.migration.AksEnDecoder;
import com.samsung.android.samsungpay.gear.database.migration.JcaEnDecoder;
import com.samsung.android.samsungpay.gear.database.migration.PlainEnDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ReceiptInfoVOProxy extends AbsVOProxy {

    private static final String TABLE_RECEIPT_INFO = "receipt";

    /**
     * Private; the only instance is LazyHolder's, and the base constructor has already run init by
     * the time this empty body executes.
     */
    private ReceiptInfoVOProxy() {

    }

    public static ReceiptInfoVOProxy getInstance() {
        return LazyHolder.getInstance();
    }

    @Override
    public void initPrimaryKeys() {
        primaryKeys = new HashMap<String, String>();
        primaryKeys.put(TABLE_RECEIPT_INFO, "_id");
    }

    @Override
    public void initPlain() {
        plainColumns = new HashMap<String, Set<String>>();
        Set<String> columns;
        columns = new HashSet<String>();
        columns.add("merchant");
        columns.add("approvalNum");
        columns.add("transactionID");
        columns.add("transactionType");
        columns.add("currencyCode");
        columns.add("transactionStatus");
        columns.add("industryCatgCode");
        columns.add("industryCatgName");
        columns.add("industryCode");
        columns.add("industryName");
        columns.add("stamp");
        columns.add("merchantCategoryCode");
        columns.add("merchantCountryCode");
        columns.add("originalCurrencyCode");
        columns.add("merchantId");
        columns.add("valueDate");
        columns.add("mandateReference");
        columns.add("fxMarkUpFee");
        columns.add("promotionId");
        columns.add("promotionInterestRate");
        plainColumns.put(TABLE_RECEIPT_INFO, columns);

        // Twenty columns, from merchant to promotionInterestRate, are converted with the plain
        // decoder.
        decoders.put(columns, new PlainEnDecoder("SpayDBManager"));
    }

    @Override
    public void initAks() {
        aksColumns = new HashMap<String, Set<String>>();
        Set<String> columns;

        columns = new HashSet<String>();
        columns.add("approvalDate");
        columns.add("approvalTime");
        columns.add("phoneNumber");
        columns.add("amount");
        columns.add("cardName");
        columns.add("tokenNumber");
        columns.add("tokenRefId");
        columns.add("loanId");
        columns.add("bookingDate");
        columns.add("senderName");
        columns.add("senderIBAN");
        columns.add("receiverName");
        columns.add("receiverIBAN");
        aksColumns.put(TABLE_RECEIPT_INFO, columns);

        // Thirteen columns use AKS, among them amount, tokenNumber and both IBAN columns; a write
        // such as putString(cv, "amount", "1000") stores the AKS decoder's encrypt output.
        decoders.put(columns, new AksEnDecoder("SpayDBManager"));
    }

    @Override
    public void initJca() {
        jcaColumns = new HashMap<String, Set<String>>();
        Set<String> columns;
        columns = new HashSet<String>();
        columns.add("merchantTown");
        columns.add("originalAmount");
        columns.add("originalFxRate");
        jcaColumns.put(TABLE_RECEIPT_INFO, columns);

        // originalAmount and originalFxRate use JCA while originalCurrencyCode sits in the plain
        // set, so related columns can differ in how they are converted.
        decoders.put(columns, new JcaEnDecoder("SpayDBManager"));
    }

    @Override
    public void init() {
        // The tag is set after super.init has built the maps.
        super.init();
        setTag("ReceiptInfoVOProxy");
    }

    public static class LazyHolder {
        public static final ReceiptInfoVOProxy INSTANCE = new ReceiptInfoVOProxy();

        public static ReceiptInfoVOProxy getInstance() {
            return INSTANCE;
        }
    }

}

/*
 * Configures the column-to-decoder mapping for the "card" table, whose primary key is
 * enrollmentID. Two columns use the AKS decoder, three use the JCA decoder and the rest use the
 * plain decoder. The single shared instance is built through the holder class, whose first access
 * runs the base constructor and with it the init chain below.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy;

import com.samsung.android.samsungpay.gear.database.migration.AksEnDecoder;
import com.samsung.android.samsungpay.gear.database.migration.JcaEnDecoder;
import com.samsung.android.samsungpay.gear.database.migration.PlainEnDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CardInfoVOProxy extends AbsVOProxy {

    private static final String TABLE_CARD = "card";

    /**
     * Private, so instances come only from LazyHolder; the implicit super() call has already run
     * init() by the time this body runs.
     */
    private CardInfoVOProxy() {

    }

    public static CardInfoVOProxy getInstance() {
        return LazyHolder.getInstance();
    }

    @Override
    public void initAks() {
        aksColumns = new HashMap<String, Set<String>>();
        Set<String> columns;
        columns = new HashSet<String>();
        columns.add("expireDate");
        columns.add("tokenReferenceID");
        aksColumns.put(TABLE_CARD, columns);

        // Registers this set so that decryptValue and encryptWithDecoder route expireDate and
        // tokenReferenceID through the AKS decoder; each decoder here gets the same name argument.
        decoders.put(columns, new AksEnDecoder("SpayDBManager"));
    }

    @Override
    public void initJca() {
        jcaColumns = new HashMap<String, Set<String>>();
        Set<String> columns;
        columns = new HashSet<String>();
        columns.add("termsCode");
        columns.add("featureType");
        columns.add("featureDesc");
        jcaColumns.put(TABLE_CARD, columns);

        // Routes termsCode, featureType and featureDesc through the JCA decoder.
        decoders.put(columns, new JcaEnDecoder("SpayDBManager"));
    }

    @Override
    public void initPlain() {
        plainColumns = new HashMap<String, Set<String>>();
        Set<String> columns;
        columns = new HashSet<String>();
        columns.add("channel");
        columns.add("cardLastFour");
        columns.add("cardState");
        columns.add("cardName");
        columns.add("cardNickName");
        columns.add("cardType");
        columns.add("tokenLastFour");
        columns.add("issuerName");
        columns.add("issuerMemberID");
        columns.add("issuerCode");
        columns.add("issuerContactNumber");
        columns.add("issuerThumbUri");
        columns.add("issuerPkgName");
        columns.add("issuerEmail");
        columns.add("issuerURL");
        columns.add("companyID");
        columns.add("cardAlias");
        columns.add("cardSeq");
        columns.add("defaultFlag");
        columns.add("paymentAvailableType");
        columns.add("agreedTermsFlag");
        columns.add("popupFlag");
        columns.add("popupCode");
        columns.add("cardBrand");
        columns.add("cardHolderName");
        columns.add("textColor");
        columns.add("foregroundColor");
        columns.add("backgroundColor");
        columns.add("cardStateTimestamp");
        columns.add("cardPresentationMode");
        columns.add("cardBalance");
        columns.add("cardCurrencyCode");
        columns.add("csAccountNumber");
        columns.add("issuerCountryCode");
        columns.add("cardTrType");
        columns.add("referenceID");
        plainColumns.put(TABLE_CARD, columns);

        // Every other card column, including cardName, maps to the plain decoder; a column absent
        // from all three sets, such as enrollmentID, throws on read or write.
        decoders.put(columns, new PlainEnDecoder("SpayDBManager"));
    }

    @Override
    public void initPrimaryKeys() {
        primaryKeys = new HashMap<String, String>();
        primaryKeys.put(TABLE_CARD, "enrollmentID");
    }

    public static class LazyHolder {
        public static final CardInfoVOProxy INSTANCE = new CardInfoVOProxy();

        public static CardInfoVOProxy getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void init() {
        // super.init() builds the maps and registrations first; the tag is set afterwards so that
        // getInt's log lines carry this class name.
        super.init();
        setTag("CardInfoVOProxy");
    }
}

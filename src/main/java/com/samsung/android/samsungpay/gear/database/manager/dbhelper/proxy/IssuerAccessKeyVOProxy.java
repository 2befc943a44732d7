/*
 * Configures the "issuerAccessKey" table, keyed by productId, where the single accessKey column
 * goes through the AKS decoder and the plain and JCA maps stay empty.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy;

import com.samsung.android.samsungpay.gear.database.migration.AksEnDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class IssuerAccessKeyVOProxy extends AbsVOProxy {

    private static final String TABLE_ISSUER_ACCESS_KEY = "issuerAccessKey";

    /**
     * Public, unlike the other proxies, so code may build instances apart from the shared one;
     * init has already run in the base constructor by the time this body sets the tag.
     */
    public IssuerAccessKeyVOProxy() {
        setTag("IssuerAccessKeyVOMigrator");
    }

    public static IssuerAccessKeyVOProxy getInstance() {
        return LazyHolder.getInstance();
    }

    @Override
    public void initPrimaryKeys() {
        primaryKeys = new HashMap<String, String>();
        primaryKeys.put(TABLE_ISSUER_ACCESS_KEY, "productId");
    }

    @Override
    public void initPlain() {
        plainColumns = new HashMap<String, Set<String>>();
    }

    @Override
    public void initAks() {
        aksColumns = new HashMap<String, Set<String>>();
        Set<String> columns;
        columns = new HashSet<String>();
        columns.add("accessKey");
        aksColumns.put(TABLE_ISSUER_ACCESS_KEY, columns);

        // accessKey is the only column that either lookup method can resolve.
        decoders.put(columns, new AksEnDecoder("SpayDBManager"));
    }

    @Override
    public void initJca() {
        jcaColumns = new HashMap<String, Set<String>>();
    }

    public static class LazyHolder {
        public static final IssuerAccessKeyVOProxy INSTANCE = new IssuerAccessKeyVOProxy();

        public static IssuerAccessKeyVOProxy getInstance() {
            return INSTANCE;
        }
    }
}

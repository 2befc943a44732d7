/*
 * Builds the singleton migration proxy for the transit history table, keyed by "_id" and tied to
 * the migrator name set in the constructor. The AKS, JCA and plain column maps get no entries; the
 * type, description, date and time columns are grouped under one plain decoder instead.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.migrate;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.migration.PlainEnDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TransitCardDBProxy extends AbsVOProxy {

    // Holder class so the singleton is created on first use
    public static class LazyHolder {
        public static final TransitCardDBProxy INSTANCE = new TransitCardDBProxy();

        public static TransitCardDBProxy getInstance() {
            return INSTANCE;
        }
    }

    public TransitCardDBProxy() {
        setMigratorName("ReceiptInfoVOMigrator");
    }

    public static TransitCardDBProxy getInstance() {
        return LazyHolder.getInstance();
    }

    @Override
    public void initPrimaryKeys() {
        this.primaryKeys = new HashMap<>();
        this.primaryKeys.put("transit_history", "_id");
    }

    @Override
    public void initAks() {
        this.aksColumns = new HashMap<>();
    }

    @Override
    public void initJca() {
        this.jcaColumns = new HashMap<>();
    }

    @Override
    public void initPlain() {
        this.plainColumns = new HashMap<>();
        Set<String> hashSet = new HashSet<>();
        hashSet.add("type");
        hashSet.add("description");
        hashSet.add("date");
        hashSet.add("time");
        // The four columns go into the inherited decoders map together as one set key, so they
        // share the same decoder instance.
        this.decoders.put(hashSet, new PlainEnDecoder("trnsitCdHty"));
    }
}

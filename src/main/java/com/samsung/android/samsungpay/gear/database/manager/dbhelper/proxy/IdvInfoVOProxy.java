/*
 * Configures the "idv" table: its nine value columns all use the plain decoder and _id is the
 * primary key. The AKS and JCA maps are created empty and register no decoder, so every read or
 * write of a column outside the plain set throws.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy;

import com.samsung.android.samsungpay.gear.database.migration.PlainEnDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class IdvInfoVOProxy extends AbsVOProxy {

    private static final String TABLE_IDV_INFO = "idv";

    private IdvInfoVOProxy() {

    }

    public static IdvInfoVOProxy getInstance() {
        return LazyHolder.getInstance();
    }

    @Override
    public void initPrimaryKeys() {
        primaryKeys = new HashMap<String, String>();
        primaryKeys.put(TABLE_IDV_INFO, "_id");
    }

    @Override
    public void initPlain() {
        plainColumns = new HashMap<String, Set<String>>();
        Set<String> columns;

        columns = new HashSet<String>();
        columns.add("idvId");
        columns.add("type");
        columns.add("value");
        columns.add("extra1");
        columns.add("extra2");
        columns.add("extra3");
        columns.add("extra4");
        columns.add("extra5");
        columns.add("mode");

        plainColumns.put(TABLE_IDV_INFO, columns);

        decoders.put(columns, new PlainEnDecoder("SpayDBManager"));
    }

    @Override
    public void initAks() {
        // Left empty but still created, so getAksColumns returns an empty map rather than null.
        aksColumns = new HashMap<String, Set<String>>();
    }

    @Override
    public void initJca() {
        jcaColumns = new HashMap<String, Set<String>>();
    }

    @Override
    public void init() {
        super.init();
        // Runs after super.init, so the maps already exist; it only changes the log tag.
        setTag("IdvInfoVOProxy");
    }

    public static class LazyHolder {
        public static final IdvInfoVOProxy INSTANCE = new IdvInfoVOProxy();

        public static IdvInfoVOProxy getInstance() {
            return INSTANCE;
        }
    }
}

/*
 * Configures the "user_profile" table, keyed by _id, with no plain columns. Fourteen columns,
 * phoneNumber and the mailing and biling ones apart from the country columns, go through the AKS
 * decoder. Name, the two country columns and email go through the JCA decoder.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy;

import com.samsung.android.samsungpay.gear.database.migration.AksEnDecoder;
import com.samsung.android.samsungpay.gear.database.migration.JcaEnDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class UserProfileInfoVOProxy extends AbsVOProxy {

    private static final String TABLE_USER_INFO = "user_profile";

    private UserProfileInfoVOProxy() {

    }

    public static UserProfileInfoVOProxy getInstance() {
        return LazyHolder.getInstance();
    }

    @Override
    public void initPrimaryKeys() {
        primaryKeys = new HashMap<String, String>();
        primaryKeys.put(TABLE_USER_INFO, "_id");
    }

    @Override
    public void initPlain() {
        // There are no plain columns, so any column not listed in the AKS or JCA sets, including
        // _id, throws on read or write.
        plainColumns = new HashMap<String, Set<String>>();
    }

    @Override
    public void initAks() {
        aksColumns = new HashMap<String, Set<String>>();
        Set<String> columns;
        columns = new HashSet<String>();
        columns.add("phoneNumber");
        columns.add("mailingAddr1");
        columns.add("mailingAddr2");
        columns.add("mailingAddr3");
        columns.add("mailingCity");
        columns.add("mailingState");
        columns.add("mailingZipcode");
        // bilingIsSame is converted with AKS like the other columns here, so even a value written
        // via putBoolean is stored as the AKS encoder's output for "true" or "false".
        columns.add("bilingIsSame");
        columns.add("bilingAddr1");
        columns.add("bilingAddr2");
        columns.add("bilingAddr3");
        columns.add("bilingCity");
        columns.add("bilingState");
        columns.add("bilingZipcode");
        aksColumns.put(TABLE_USER_INFO, columns);

        decoders.put(columns, new AksEnDecoder("SpayDBManager"));
    }

    @Override
    public void initJca() {
        jcaColumns = new HashMap<String, Set<String>>();
        Set<String> columns;
        columns = new HashSet<String>();
        columns.add("name");
        columns.add("mailingCountry");
        columns.add("bilingCountry");
        columns.add("email");
        jcaColumns.put(TABLE_USER_INFO, columns);

        // The country columns use JCA while the other mailing and biling columns use AKS.
        decoders.put(columns, new JcaEnDecoder("SpayDBManager"));
    }

    @Override
    public void init() {
        super.init();
        // The tag is set once super.init has built the maps.
        setTag("UserProfileInfoVOProxy");
    }

    public static class LazyHolder {
        public static final UserProfileInfoVOProxy INSTANCE = new UserProfileInfoVOProxy();

        public static UserProfileInfoVOProxy getInstance() {
            return INSTANCE;
        }
    }
}

package com.samsung.android.samsungpay.gear.common.apppolicy.database.controller;

import com.samsung.android.samsungpay.gear.database.migration.JcaEnDecoder;

/**
 * Encrypts the version values of the policy tables before they are stored and decrypts them when
 * read; key names the table the values belong to.
 */
public class EnDecoder extends JcaEnDecoder {
    public EnDecoder(String key) {
        super(key);
    }
}

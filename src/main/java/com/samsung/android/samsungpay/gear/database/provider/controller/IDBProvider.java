/*
 * Contract for database providers: the open helper calls createTables and migrate on every
 * registered provider, and content operations pass the open database plus an integer code that the
 * implementation maps to a table.
 */
package com.samsung.android.samsungpay.gear.database.provider.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public interface IDBProvider {
    int delete(SQLiteDatabase database, int uriCode, Uri uri, String selection, String[] selectionArgs);

    void createTables(SQLiteDatabase database);

    Uri insert(SQLiteDatabase database, int uriCode, Uri uri, ContentValues values);

    Cursor query(SQLiteDatabase database, int uriCode, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * Receives only the target version; the implementation reads the current version from the
     * database itself.
     */
    void migrate(SQLiteDatabase database, int newVersion);

    int update(SQLiteDatabase database, int uriCode, Uri uri, ContentValues values, String selection, String[] selectionArgs);
}

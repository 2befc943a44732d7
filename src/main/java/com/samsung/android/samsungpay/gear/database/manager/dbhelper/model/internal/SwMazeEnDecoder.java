/*
 * The RowDataEnDecoder implementation that RowData creates once for its shared enDecoder field.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal;

class SwMazeEnDecoder implements RowDataEnDecoder {
    public SwMazeEnDecoder() {
    }
}

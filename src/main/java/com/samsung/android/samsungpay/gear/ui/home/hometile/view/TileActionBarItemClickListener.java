/*
 * Callback through which the action bar reports a tapped menu id or add-button id.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view;

public interface TileActionBarItemClickListener{
    void onMenuItemClick(int id);
}

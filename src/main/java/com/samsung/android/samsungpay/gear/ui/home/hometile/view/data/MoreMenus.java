/*
 * Holds one more-options menu entry: a menu id, a label, a visibility flag and an ordering value,
 * all public and set together through init.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.data;

public class MoreMenus {
    public String label;
    public boolean visible;

    public String getLabel() {
        return this.label;
    }

    public int getMenuId() {
        return this.menuId;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int menuId;
    public int order;

    public final void init(int menuId, boolean visible, String label, int order) {
        this.menuId = menuId;
        this.visible = visible;
        this.label = label;
        this.order = order;
    }


    /**
     * Entries built with this constructor get order -1.
     */
    public MoreMenus(int menuId, boolean visible, String label) {
        this.init(menuId, visible, label, -1);
    }

}

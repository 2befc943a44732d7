/*
 * Holds the resource ids and text that HomeModuleItem.setModule reads; the icon id also serves as
 * the module's id.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items;

public class ModuleResID {
    public int iconResId = 0;
    /**
     * -1 marks no title or subtitle resource. setModule then falls back to titleText, and
     * setSubtitleRes skips the subtitle.
     */
    public int titleResId = -1;
    public int subtitleResId = -1;
    public String titleText = "";
    public String subtitleText = "";
    public boolean enabled = false;

    public ModuleResID(int iconResId, int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public ModuleResID(int iconResId, String title) {
        this.iconResId = iconResId;
        this.titleText = title;
    }

    public ModuleResID(int iconResId, int titleResId, int subtitleRes) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleRes;
    }
}

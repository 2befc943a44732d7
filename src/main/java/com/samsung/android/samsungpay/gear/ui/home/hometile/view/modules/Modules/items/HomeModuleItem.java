/*
 * A LinearLayout that inflates one home module row and fills it from a ModuleResID. Every
 * constructor calls initViews, which inflates the layout, looks up the badge, icon, title, second
 * title and subtitle views, clears them, and hides the badge and second title. setModule then
 * records the icon id as the module id, shows the icon, picks the title from a resource or plain
 * text, sets the subtitle and marks the item initialized. The setters return this so calls can be
 * chained. The module lists in this package compare getModuleID with a drawable id to decide how
 * to update an item's badge.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import java.nio.charset.StandardCharsets;

import unnamed.Logger2;

public class HomeModuleItem extends LinearLayout {
    public final String tag = "HomeModuleItem";

    public ImageView icon;
    public TextView badge;
    public TextView title;
    public TextView titleSecond;
    public TextView subtitle;

    /**
     * Stays -1 until setModule copies in the icon resource id.
     */
    public int moduleId = -1;
    public boolean initialized = false;
    public boolean expanded = false;

    public HomeModuleItem(Context context) {
        super(context, null);
        initViews();
    }

    public HomeModuleItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    public HomeModuleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public int getModuleID() {
        return moduleId;
    }

    // Titles with multi-byte characters wrap sooner; words past the first go to the second line.
    private void setTitleText(final String title_text) {
        // A null or empty title returns early, leaving whatever text the title views already hold.
        if (TextUtils.isEmpty(title_text)) return;

        // A title whose UTF-8 byte count differs from its char count has at least one non-ASCII
        // character, so it splits beyond 8 chars instead of 14. For example, an all-ASCII 10-char
        // title stays whole.
        int maxLength = 14;
        int size = title_text.getBytes(StandardCharsets.UTF_8).length;
        int length = title_text.length();
        if (length != size) {
            maxLength = 8;
        }

        Logger2.logInfo("HomeModuleItem", "setTitle : " + title_text + " | " + length + " / " + maxLength);
        // Example: "Transit Card Service" (20 chars, limit 14) splits into three words. Words
        // after the second are joined onto it, giving "Transit" on the first line and "Card
        // Service" on the second. A single long word has nothing to split and stays on the first
        // line.
        if (title_text.length() > maxLength) {
            String[] array = title_text.split(" ");

            if (array.length > 1) {
                if (array.length > 2) {
                    for (int i = 2; i < array.length; i++) {
                        array[1] += " " + array[i];
                    }
                }
                titleSecond.setVisibility(View.VISIBLE);
                title.setText(array[0]);
                titleSecond.setText(array[1]);
            } else {
                title.setText(title_text);
            }
        } else {
            title.setText(title_text);
        }
    }

    /** Shows the module: its icon (whose id names the module), title and subtitle. */
    public HomeModuleItem setModule(ModuleResID res) {
        moduleId = res.iconResId;
        icon.setImageResource(res.iconResId);
        // A titleResId of -1 means no resource was given, so the plain titleText is shown instead.
        setTitleText(res.titleResId != -1 ? getResources().getString(res.titleResId) : res.titleText);
        setSubtitleRes(res.subtitleResId);
        initialized = true;
        return this;
    }

    public HomeModuleItem setBadgeVisible(boolean setVisible) {
        if (badge != null) {
            Logger2.logInfo("HomeModuleItem", "setBadgeVisible setVisible : " + setVisible);
            badge.setVisibility(setVisible ? VISIBLE : GONE);
        }

        return this;
    }

    public HomeModuleItem setSubtitleRes(final int res) {
        // -1 is the ModuleResID default for no subtitle, so the current text is kept.
        if ((subtitle != null) && (res != -1)) {
            subtitle.setText(getResources().getString(res));
        }
        return this;
    }

    public HomeModuleItem setSubtitle(final String _subtitle) {
        // A null or empty string leaves the earlier subtitle in place.
        if ((subtitle != null) && (!TextUtils.isEmpty(_subtitle))) {
            subtitle.setText(_subtitle);
        }
        return this;
    }

    /**
     * Declared final, so no subclass can override this method that runs inside the constructors.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching and then added explicitly, so the inflated root becomes this
        // layout's child and the findViewById calls below search it.
        View module_view = inflater.inflate(R.layout.home_tile_module_item, this, false);
        addView(module_view);

        badge = (TextView) findViewById(R.id.module_badge);

        icon = (ImageView) findViewById(R.id.module_icon);
        icon.setImageDrawable(null);

        title = (TextView) findViewById(R.id.module_title);
        title.setText("");

        titleSecond = (TextView) findViewById(R.id.module_title_second);
        titleSecond.setText("");
        titleSecond.setVisibility(View.GONE);
        subtitle = (TextView) findViewById(R.id.module_subtitle);
        subtitle.setText("");

        setBadgeVisible(false);
        initialized = false;
    }

}

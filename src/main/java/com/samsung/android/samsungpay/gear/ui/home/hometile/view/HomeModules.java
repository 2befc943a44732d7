/*
 * A vertical LinearLayout holding the home screen's modules: an optional card module on top and a
 * country-specific set of item modules below it. bindActivity must run first, since it creates
 * both children. The pause, resume, destroy and reload calls then forward to whichever children
 * exist and do nothing before that. The item module class is chosen from the current country, and
 * the card module is left out under the CN service type.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleCard;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsAU;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsBR;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsBase;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsCA;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsCH;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsCN;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsDE;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsDefault;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsES;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsFR;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsIT;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsMY;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsSG;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsTW;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsUK;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsUS;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsVN;

import unnamed.ServiceTypeHelper;

public class HomeModules extends LinearLayout {
    /**
     * Null under the CN service type or before bindActivity runs.
     */
    public HomeModuleCard moduleCard;
    /**
     * Null until bindActivity runs createModuleItems.
     */
    public HomeModuleItemsBase moduleItems;
    public TileActionBar tileActionBar;

    public HomeModules(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * The shorter constructors pass a zero style or null attributes. Every constructor ends in
     * initLayout, so each instance starts vertical with full-width, wrap-content params.
     */
    public HomeModules(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initLayout();
    }

    public HomeModules(Context context) {
        super(context, null);
        initLayout();
    }

    public final void initLayout() {
        // When the view is inflated from XML, the params from the layout file are applied after
        // construction and replace these.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void createModuleItems() {
        // Each call creates a new item module for the current country, replacing any earlier one;
        // e.g. GB gets HomeModuleItemsUK, and a country not listed gets HomeModuleItemsDefault.
        switch (CountryISOSelector.getCurrentCountryEnum()) {
            case US:
                this.moduleItems = new HomeModuleItemsUS(getContext());
                return;
            case GB:
                this.moduleItems = new HomeModuleItemsUK(getContext());
                return;
            case CA:
                this.moduleItems = new HomeModuleItemsCA(getContext());
                return;
            case CH:
                this.moduleItems = new HomeModuleItemsCH(getContext());
                return;
            case SG:
                this.moduleItems = new HomeModuleItemsSG(getContext());
                return;
            case TW:
                this.moduleItems = new HomeModuleItemsTW(getContext());
                return;
            case MY:
                this.moduleItems = new HomeModuleItemsMY(getContext());
                return;
            case VN:
                this.moduleItems = new HomeModuleItemsVN(getContext());
                return;
            case BR:
                this.moduleItems = new HomeModuleItemsBR(getContext());
                return;
            case IT:
                this.moduleItems = new HomeModuleItemsIT(getContext());
                return;
            case AU:
                this.moduleItems = new HomeModuleItemsAU(getContext());
                return;
            case ES:
                this.moduleItems = new HomeModuleItemsES(getContext());
                return;
            case FR:
                this.moduleItems = new HomeModuleItemsFR(getContext());
                return;
            case DE:
                this.moduleItems = new HomeModuleItemsDE(getContext());
                return;
            case CN:
                this.moduleItems = new HomeModuleItemsCN(getContext());
                return;
            default:
                this.moduleItems = new HomeModuleItemsDefault(getContext());
                return;
        }
    }

    /**
     * Adds the card module before the items, so it sits above them. The items are always added,
     * but are laid out and given data only when the activity is non-null and not finishing. The
     * card module is created and given the activity, even a null one, whenever the service type is
     * not SERVICE_TYPE_CN.
     */
    public void bindActivity(SpayMainActivity activity) {
        createModuleItems();
        if (!(activity == null || activity.isFinishing())) {
            this.moduleItems.setupLayout(this);
            this.moduleItems.setData(activity);
        }
        Context context = getContext();
        if (!"SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType())) {
            this.moduleCard = new HomeModuleCard(context);
            this.moduleCard.setData(activity);
            addView(this.moduleCard);
        }
        addView(this.moduleItems);
    }

    /**
     * Unregisters the card module and destroys the item modules; pairs with resumeModules, which
     * registers the card and restarts item updates.
     */
    public void pauseModules() {
        HomeModuleCard homeModuleCard = this.moduleCard;
        if (homeModuleCard != null) {
            homeModuleCard.unregister();
        }
        HomeModuleItemsBase homeModuleItemsBase = this.moduleItems;
        if (homeModuleItemsBase != null) {
            homeModuleItemsBase.destroy();
        }
    }

    public void resumeModules() {
        HomeModuleCard homeModuleCard = this.moduleCard;
        if (homeModuleCard != null) {
            homeModuleCard.register();
        }
        HomeModuleItemsBase homeModuleItemsBase = this.moduleItems;
        if (homeModuleItemsBase != null) {
            homeModuleItemsBase.startUpdates();
        }
    }

    /**
     * Only resets the item modules' menu; the card module is left as it is.
     */
    public void destroyModules() {
        HomeModuleItemsBase homeModuleItemsBase = this.moduleItems;
        if (homeModuleItemsBase != null) {
            homeModuleItemsBase.resetMenu();
        }
    }

    /**
     * Refreshes the item modules' badges; does nothing before bindActivity.
     */
    public void reloadModules() {
        HomeModuleItemsBase homeModuleItemsBase = this.moduleItems;
        if (homeModuleItemsBase != null) {
            homeModuleItemsBase.refreshModuleBadges();
        }
    }

    @Deprecated
    public void setTileActionBar(TileActionBar actionBar) {
        this.tileActionBar = actionBar;
    }
}

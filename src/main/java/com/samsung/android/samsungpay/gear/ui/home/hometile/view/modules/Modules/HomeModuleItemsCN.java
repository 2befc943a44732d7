/*
 * Shows transit and access card views instead of tiles: buildModules adds nothing, and setupLayout
 * appends whichever card views are available. A separate feature flag gates each card. With a
 * card's flag off, that card's service is never asked for a view, never given data in setData, and
 * never refreshed in startUpdates.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import java.util.ArrayList;

import unnamed.FeatureFlags;
import unnamed.ServiceLocator2;

public class HomeModuleItemsCN extends HomeModuleItemsBase {

    /**
     * Filled by addCardModule inside setupLayout. The transit card is added before the access
     * card, so it also appears first in the layout.
     */
    public ArrayList<LinearLayout> cardModules = new ArrayList<>();
    public final Context context;
    public HomeModuleItemsCN(Context context) {
        super(context, null);
        this.context = context;
    }

    public HomeModuleItemsCN(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    public HomeModuleItemsCN(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.context = context;
    }

    @Override
    public void buildModules() {}

    @Override
    public void setupLayout(LinearLayout linearLayout) {
        addCardModule(getTransitCardModule());
        addCardModule(getAccessCardModule());

        // An Android view can have only one parent, and adding a view that is still attached
        // throws IllegalStateException. Detaching first lets the same card view move into this
        // layout.
        for (LinearLayout layout : cardModules) {
            // Detach from any previous parent before adding to this layout
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            linearLayout.addView(layout);
        }
    }

    @Override
    public void startUpdates() {
        super.startUpdates();
        // The base updates run first, then the access card, then the transit card.
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_ACCESS_CARD")) {
            ServiceLocator2.getAccessCardService().updateView();
        }
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_TRANSIT_CARD")) {
            ServiceLocator2.getTransitCardService().updateView();
        }
    }

    @Override
    public void setData(SpayMainActivity spayMainActivity) {
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_ACCESS_CARD")) {
            ServiceLocator2.getAccessCardService().setData(spayMainActivity);
        }
        if (FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_TRANSIT_CARD")) {
            ServiceLocator2.getTransitCardService().setData(spayMainActivity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Returns null when there is no context or the flag is off. addCardModule drops nulls, so a
     * disabled card simply leaves no view behind.
     */
    private LinearLayout getTransitCardModule() {
        if (context == null || !FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_TRANSIT_CARD")) {
            return null;
        }
        return ServiceLocator2.getTransitCardService().getHomeModuleCard(context);
    }

    private LinearLayout getAccessCardModule() {
        if (context == null || !FeatureFlags.isEnabled("FEATURE_SUPPORT_CN_ACCESS_CARD")) {
            return null;
        }
        return ServiceLocator2.getAccessCardService().getHomeModuleCard(context);
    }

    public final void addCardModule(LinearLayout view) {
        if (view != null) {
            cardModules.add(view);
        }
    }
}

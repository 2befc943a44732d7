/*
 * Inflates a fixed card tile layout into this LinearLayout and keeps references to its title,
 * description and the two card-indicator views. Taps on the tile's root layout go to this class's
 * onClick, which is empty here. launchActivity starts another screen from the context stored
 * during construction.
 */
package com.samsung.android.samsungpay.gear.china.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.R;

import unnamed.CardIndicatorHolder;

public abstract class HomeModuleCardBase extends LinearLayout implements View.OnClickListener {

    public Context context;

    public TextView titleView;
    public TextView descriptionView;
    public View noCardIndicator;
    public FragmentActivity hostActivity;
    public CardIndicatorHolder presenter;
    public View cardIndicator;

    /**
     * The one-argument constructor passes null attributes; every constructor runs initViews, so
     * the child views exist once construction ends.
     */
    public HomeModuleCardBase(Context context) {
        super(context, null);
        initViews(context);
    }

    public HomeModuleCardBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public HomeModuleCardBase(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews(context);
    }

    /**
     * Returns without starting anything if no context is stored. The SINGLE_TOP and CLEAR_TOP
     * flags reuse an existing instance of the target and drop activities above it instead of
     * stacking a copy.
     */
    public void launchActivity(Class<?> toLaunch, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent sideSyncIntent = new Intent(context,
                toLaunch);
        if (bundle != null) {
            sideSyncIntent.putExtras(bundle);
        }
        sideSyncIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(sideSyncIntent);
    }

    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching and then added, so the findViewById lookups
        // below search inside it.
        addView(inflater.inflate(R.layout.home_tile_card_cn, this, false));

        presenter = new CardIndicatorHolder(this);

        noCardIndicator = findViewById(R.id.layout_no_card_indicator);
        cardIndicator = findViewById(R.id.layout_card_indicator);

        titleView = findViewById(R.id.tv_card_title);
        descriptionView = findViewById(R.id.tv_card_description);
        findViewById(R.id.home_tile_card_layout).setOnClickListener(this);
    }

    /**
     * Only stores the host; nothing in this class reads it afterwards.
     */
    public void setData(FragmentActivity host) {
        hostActivity = host;
    }

    @Override
    public void onClick(View view) {

    }
}

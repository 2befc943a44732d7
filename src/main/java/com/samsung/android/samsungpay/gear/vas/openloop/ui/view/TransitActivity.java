package com.samsung.android.samsungpay.gear.vas.openloop.ui.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.WpLogger;

/**
 * Hosts the transit (tap and go) screens in a navigation graph. The guide screen always comes
 * first; it reads the "goTo" extra of the starting intent (guide, config or detail) from its
 * arguments and moves on from there.
 */
public class TransitActivity extends SpayBaseActivity {
    private static final String TAG = "TransitActivity";
    private static final String GUIDE_FRAGMENT = "com.samsung.android.samsungpay.gear.vas.openloop.ui.view.TransitGuideFragment";
    private static final String CONFIG_FRAGMENT = "com.samsung.android.samsungpay.gear.vas.openloop.ui.view.TransitConfigFragment";
    private static final String DETAIL_FRAGMENT = "com.samsung.android.samsungpay.gear.vas.openloop.ui.view.TransitDetailFragment";
    private static final int DESTINATION_GUIDE = 1;
    private static final int DESTINATION_CONFIG = 2;
    private static final int DESTINATION_DETAIL = 3;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(R.id.nav_host_fragment_container);
        setContentView(container);

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_container);
        if (navHostFragment == null) {
            navHostFragment = new NavHostFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment_container, navHostFragment)
                    .setPrimaryNavigationFragment(navHostFragment)
                    .commitNow();
        }
        NavController navController = navHostFragment.getNavController();
        // The graph is built in code, so it is set again after a restart; the controller then
        // restores its saved back stack instead of starting over with the intent's extras.
        WpLogger.logAsVerbose(TAG, "onCreate - goTo : " + getIntent().getStringExtra("goTo"));
        navController.setGraph(createGraph(navController.getNavigatorProvider()), getIntent().getExtras());
    }

    /**
     * The guide screen, and the config and detail screens it leads to. The detail screen takes
     * the guide's place, so going back from it leaves the activity.
     */
    public NavGraph createGraph(NavigatorProvider provider) {
        NavGraph graph = new NavGraph(provider.getNavigator(NavGraphNavigator.class));
        FragmentNavigator fragmentNavigator = provider.getNavigator(FragmentNavigator.class);

        FragmentNavigator.Destination guide = fragmentNavigator.createDestination();
        guide.setId(DESTINATION_GUIDE);
        guide.setClassName(GUIDE_FRAGMENT);
        guide.putAction(R.id.action_transitGuideFragment_to_transitConfigFragment, DESTINATION_CONFIG);
        graph.addDestination(guide);

        FragmentNavigator.Destination config = fragmentNavigator.createDestination();
        config.setId(DESTINATION_CONFIG);
        config.setClassName(CONFIG_FRAGMENT);
        graph.addDestination(config);

        FragmentNavigator.Destination detail = fragmentNavigator.createDestination();
        detail.setId(DESTINATION_DETAIL);
        detail.setClassName(DETAIL_FRAGMENT);
        graph.addDestination(detail);
        guide.putAction(R.id.action_transitGuideFragment_to_transitDetailFragment, new NavAction(DESTINATION_DETAIL,
                new NavOptions.Builder().setPopUpTo(DESTINATION_GUIDE, true).build()));

        graph.setStartDestination(DESTINATION_GUIDE);
        return graph;
    }
}

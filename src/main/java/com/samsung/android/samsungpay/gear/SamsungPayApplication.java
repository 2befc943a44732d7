package com.samsung.android.samsungpay.gear;

import com.samsung.android.samsungpay.gear.meditator.SamsungPayApplicationMediator;

/**
 * The application of the phone-side program. The mediator is set before the base's onCreate
 * reads it; the services start from the base's onCreate, after the owner-user check.
 */
public class SamsungPayApplication extends SamsungPayBaseApplication {

    @Override
    public void onCreate() {
        mediator = new SamsungPayApplicationMediator(this);
        super.onCreate();
    }

    /**
     * Keystore, ciphers and the access key crypto come first: the integrity gates and the data
     * migration that follow in onCreate read the status that they set.
     */
    @Override
    public void initServices() {
        initSecurityAndDatabase();
        // The China modules that the home screen, the add-card list and the watch's requests reach
        // through ServiceLocator2.
        unnamed.ServiceLocator2.setModuleBridge(new com.samsung.android.samsungpay.gear.china.impl.TransitCardInterfaceImpl());
        unnamed.ServiceLocator2.setHomeModuleView(new com.samsung.android.samsungpay.gear.china.impl.AccessCardInterfaceImpl());
        unnamed.ServiceLocator2.setFeatureSetProvider(new com.samsung.android.samsungpay.gear.china.impl.CNCommonInterfaceImpl());
    }
}

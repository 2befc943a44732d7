package unnamed;

import com.samsung.android.samsungpay.gear.common.moduleinterface.solaris.SolarisInterface;

/**
 * Static holder for shared module objects. Each getter returns the value from the last setter, or
 * null before one has run. The fields are plain statics with no locking.
 */
public class ServiceLocator2 {
    public static HomeModuleView homeModuleView;
    public static FeatureSetProvider featureSetProvider;
    public static CardActionApi cardActionApi;
    /**
     * This field has a setter but no getter. Readers use the public field directly.
     */
    public static ModuleConnector moduleConnector;
    public static SolarisInterface solarisInterface;

    public static ModuleBridge moduleBridge;

    public static HomeModuleView getHomeModuleView() {
        return homeModuleView;
    }

    public static FeatureSetProvider getFeatureSetProvider() {
        return featureSetProvider;
    }

    public static CardActionApi getCardActionApi() {
        return cardActionApi;
    }

    public static SolarisInterface getSolarisInterface() {
        return solarisInterface;
    }

    public static ModuleBridge getModuleBridge() {
        return moduleBridge;
    }

    public static void setHomeModuleView(HomeModuleView view) {
        homeModuleView = view;
    }

    public static void setFeatureSetProvider(FeatureSetProvider provider) {
        featureSetProvider = provider;
    }

    public static void setCardActionApi(CardActionApi api) {
        cardActionApi = api;
    }

    public static void setModuleConnector(ModuleConnector connector) {
        moduleConnector = connector;
    }

    public static void setSolarisInterface(SolarisInterface solarisInterface) {
        ServiceLocator2.solarisInterface = solarisInterface;
    }

    public static void setModuleBridge(ModuleBridge bridge) {
        ServiceLocator2.moduleBridge = bridge;
    }
}

/*
 * Static registry of module objects. Each setter stores an instance in a public static field, and
 * each getter returns it, or null until set. The access card getters return the home module view,
 * and the transit card service, handler and bridge getters return one shared bridge. Fields are
 * plain statics, so any later setter call replaces the value for every caller.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.moduleinterface.solaris.SolarisInterface;

public class ServiceLocator2 {
    public static HomeModuleView homeModuleView;
    public static FeatureSetProvider featureSetProvider;
    public static CardActionApi cardActionApi;
    public static ModuleConnector moduleConnector;
    public static SolarisInterface solarisInterface;

    /**
     * Backs all three transit card getters, so setModuleBridge changes the result of each of them.
     */
    public static TransitCardInterface moduleBridge;

    public static HomeModuleView getHomeModuleView() {
        return homeModuleView;
    }

    /**
     * The access card module is the registered HomeModuleView; service and handler are the same
     * object.
     */
    public static HomeModuleView getAccessCardService() {
        return homeModuleView;
    }

    public static HomeModuleView getAccessCardHandler() {
        return homeModuleView;
    }

    /**
     * The transit card module is the registered bridge; service and handler are the same object.
     */
    public static TransitCardInterface getTransitCardService() {
        return moduleBridge;
    }

    public static TransitCardInterface getTransitCardHandler() {
        return moduleBridge;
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

    public static TransitCardInterface getModuleBridge() {
        return moduleBridge;
    }

    /**
     * Also changes what getAccessCardService and getAccessCardHandler return.
     */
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

    public static void setModuleBridge(TransitCardInterface bridge) {
        ServiceLocator2.moduleBridge = bridge;
    }
}

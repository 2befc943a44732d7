package unnamed;

/**
 * The module registered in ServiceLocator2 that keeps the app lock request of the find-my-device
 * push: the payload joins the device id and the execution id with a comma.
 */
public interface ModuleConnector {
    void setFmmAppLockInfo(String appLockInfo);
}

package unnamed;

/**
 * Base of the classes that build the app's server requests, each as static send/build pairs that
 * hand their request to CifRequestManager.
 */
public abstract class NetworkRequestBase {
}

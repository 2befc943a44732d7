package unnamed;

/**
 * Where the provisioning of the account stands: initialising, signing up, signing in.
 */
public enum ProvState {
    PROV_DEFAULT,
    PROV_INIT_START,
    PROV_SIGN_UP_START,
    PROV_SIGN_UP_SUCCESS,
    PROV_SIGN_UP_FAIL,
    PROV_SIGN_IN_START,
    PROV_SIGN_IN_SUCCESS,
    PROV_SIGN_IN_FAIL,
}

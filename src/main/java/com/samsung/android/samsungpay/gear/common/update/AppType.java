/*
 * Enumerates the app kinds the update manager tracks, plus a converter from name strings to
 * constants.
 */
package com.samsung.android.samsungpay.gear.common.update;

public enum AppType {
    CA,
    GM,
    GOP,
    GGP,
    TPK,
    PUSH,
    MP_FULL,
    MP_MINI,
    GPP,
    WATER;

    /**
     * Keeps input length and order; an unknown name leaves null in its slot, so ["CA", "X"] gives
     * [CA, null].
     */
    public static AppType[] toAppTypes(String[] type) {
        AppType[] appTypes = new AppType[type.length];
        int index = 0;
        for (String name : type) {
            int i = index + 1;
            try {
                appTypes[index] = AppType.valueOf(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            index = i;
        }
        return appTypes;
    }
}

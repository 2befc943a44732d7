/*
 * Exposes one constant flag, X, set to true once when the interface initializes.
 */
package unnamed;

public interface FeatureFlags4 {

    static boolean initX() {
        return true;
    }

    public static final boolean X = initX();

}

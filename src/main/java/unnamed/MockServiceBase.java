/*
 * Fixes the interface name this service reports to one constant string.
 */
package unnamed;

public abstract class MockServiceBase extends ServiceBase {
    @Override
    public String getInterfaceName() {
        return "com.samsung.android.mocksdk.IMockGalaxyResponse";
    }
}

/*
 * Passes a notification value unchanged to its base class constructor.
 */
package unnamed;

@Deprecated
public final class LegacyWrapper extends LegacyBase {
    public LegacyWrapper(Notification2<?> value) {
        super(value);
    }
}

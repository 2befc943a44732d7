/*
 * Provides one shared Callbacks.Callback instance that declares no members of its own.
 */
package unnamed;

public final class NoOpCallback
    implements Callbacks.Callback
{
    public static final NoOpCallback INSTANCE = new NoOpCallback();
}

/*
 * Declares no members, so it has only what CommandListener itself provides.
 */
package unnamed;

public class NullEventListener implements CommandListener {
}

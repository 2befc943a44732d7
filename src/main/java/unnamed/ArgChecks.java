/*
 * Argument and state guards; checkNonNegative returns its input unchanged so it can wrap an
 * expression inline, e.g. size = checkNonNegative(n, "size").
 */
package unnamed;

public final class ArgChecks {
  public static int checkNonNegative(int value, String name) {
    if (value < 0) {
      throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
    }
    return value;
  }

  public static void checkRemoveCalled(boolean canRemove) {
    Preconditions3.checkState(canRemove, "no calls to next() since the last call to remove()");
  }
}

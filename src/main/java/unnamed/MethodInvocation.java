/*
 * Pairs a reflected Method with a read-only view of its arguments, for display and lookup.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class MethodInvocation {
  public final Method method;
  public final List<?> args;

  public MethodInvocation(Method method, List<?> args) {
    this.method = method;
    // This is a view and not a copy, so later changes to the caller's list still show; a null list
    // throws.
    this.args = Collections.unmodifiableList(args);
  }

  @Override
  public String toString() {
    // Prints, for example, java.lang.String.valueOf() [5].
    return String.format(
        "%s.%s() %s",
        method.getDeclaringClass().getName(),
        method.getName(),
        args);
  }

  public Method getMethod() {
    return method;
  }
}

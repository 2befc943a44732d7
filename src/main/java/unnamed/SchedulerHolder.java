/*
 * A final subtype of BaseHolder that adds no members of its own.
 */
package unnamed;

public final class SchedulerHolder extends BaseHolder {
}

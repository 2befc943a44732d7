/*
 * Exposes one layout resource identifier as a compile-time integer constant.
 */
package unnamed;

public final class LayoutRes {
    public static final int layout = 2131231103;
}

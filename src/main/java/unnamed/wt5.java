/*
 * Stateless j30 that builds an ru5 from e.get(i42.class); field a holds one shared instance.
 */
package unnamed;

public final class wt5 implements j30 {

    public static final j30 a = new wt5();

    @Override
    public final Object a(e30 e)
    {
        return new ru5(
                        e.get(
                                i42.class)
                );
    }
}

package unnamed;

/**
 * A function of eight arguments returning one result; it declares no checked exceptions.
 */
public interface Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> {
    /**
     * @param t1        First value
     * @param t2        Second value
     * @param t3        Third value
     * @param t4        Fourth value
     * @param t5        Fifth value
     * @param t6        Sixth value
     * @param t7        Seventh value
     * @param t8       Eighth Value
     * @return result of function
     */
    R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7,T8 t8);
}

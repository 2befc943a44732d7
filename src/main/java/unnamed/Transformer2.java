package unnamed;

/**
 * A 1:1 transformer
 *
 * @param <I> the input type
 * @param <O> the output type
 */
public interface Transformer2<I, O> {
    /**
     * Maps one input to one output; null handling is up to implementations.
     */
    O apply(I input);
}

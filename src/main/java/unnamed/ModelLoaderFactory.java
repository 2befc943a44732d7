package unnamed;

/**
 * Builds the {@link ModelLoader} for one model and data type pair. The registry passed in lets a
 * loader be built on top of the loaders of other pairs.
 *
 * @param <T> the type of the model
 * @param <Y> the type of the data loaded for it
 */
public interface ModelLoaderFactory<T, Y> {

    ModelLoader<T, Y> build(ModelLoaderRegistry2 registry);
}

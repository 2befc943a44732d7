/*
 * Finds the model loaders for a model object by its runtime class. The list that
 * ModelLoaderRegistry2 builds for each class is cached until a new factory is registered.
 * getModelLoaders takes the cached list and keeps only the loaders whose handles accepts the
 * model, throwing NoModelLoaderException when none are registered or none accept it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry {
    public final ModelLoaderCache cache = new ModelLoaderCache();
    public final ModelLoaderRegistry2 factory;

    public ModelLoaderRegistry(PoolProvider<List<Throwable>> exceptionListPool) {
        this(new ModelLoaderRegistry2(exceptionListPool));
    }

    public ModelLoaderRegistry(ModelLoaderRegistry2 modelLoaderFactory) {
        this.factory = modelLoaderFactory;
    }

    public static <A> Class<A> getModelClass(A model) {
        // Uses the runtime class, so a subclass is looked up under its own class; a null model
        // fails here with a NullPointerException.
        return (Class<A>) model.getClass();
    }

    public synchronized <Model, Data> void register(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        this.factory.append(modelClass, dataClass, factory);
        // Clearing the cache makes the next lookup rebuild lists that include the new factory.
        cache.clear();
    }

    public synchronized List<Class<?>> getDataClasses(Class<?> modelClass) {
        return factory.getDataClasses(modelClass);
    }

    public <A> List<ModelLoader<A, ?>> getModelLoaders(A model) {
        List<ModelLoader<A, ?>> loaders = getCachedLoaders(getModelClass(model));
        if (loaders.isEmpty()) {
            throw new ModelLoadExceptions.NoModelLoaderException(model);
        }

        int size = loaders.size();
        boolean isEmpty = true;
        List<ModelLoader<A, ?>> filteredLoaders = Collections.emptyList();

        for (int i = 0; i < size; ++i) {
            ModelLoader<A, ?> loader = loaders.get(i);
            if (loader.handles(model)) {
                if (isEmpty) {
                    // Allocated only at the first match and sized to the loaders still left: 5
                    // loaders with a first match at index 2 give capacity 3. With no match the
                    // shared empty list stays.
                    filteredLoaders = new ArrayList<>(size - i);
                    isEmpty = false;
                }

                filteredLoaders.add(loader);
            }
        }

        if (filteredLoaders.isEmpty()) {
            // This form of the exception also carries the full list that was tried.
            throw new ModelLoadExceptions.NoModelLoaderException(model, loaders);
        }

        return filteredLoaders;
    }

    public final synchronized <A> List<ModelLoader<A, ?>> getCachedLoaders(Class<A> modelClass) {
        List<ModelLoader<A, ?>> loaders = cache.getLoaders(modelClass);
        // The check and the store both run under the registry lock, so putLoaders is never handed
        // a class that is already cached and does not throw IllegalStateException from here.
        if (loaders == null) {
            // Cached lists are unmodifiable, because every caller shares the same instance.
            loaders = Collections.unmodifiableList(factory.getModelLoaders(modelClass));
            cache.putLoaders(modelClass, loaders);
        }

        return loaders;
    }

    public static class ModelLoaderCache {
        public final Map<Class<?>, CachedLoaders<?>> entries = new HashMap<>();

        public <Model> List<ModelLoader<Model, ?>> getLoaders(Class<Model> modelClass) {
            CachedLoaders<?> cachedEntry = entries.get(modelClass);

            return cachedEntry == null ? null : (List) cachedEntry.loaders;
        }

        public <Model> void putLoaders(Class<Model> modelClass, List<ModelLoader<Model, ?>> loaders) {
            CachedLoaders<?> loaderList = entries.put(modelClass, new CachedLoaders<>(loaders));

            if (loaderList != null) {
                throw new IllegalStateException("Already cached loaders for model: " + modelClass);
            }
        }

        public void clear() {
            entries.clear();
        }

        public static class CachedLoaders<Model> {
            public final List<ModelLoader<Model, ?>> loaders;

            public CachedLoaders(List<ModelLoader<Model, ?>> loaders) {
                this.loaders = loaders;
            }
        }
    }
}

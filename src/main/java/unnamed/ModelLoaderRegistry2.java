/*
 * Keeps an ordered list of entries that pair a model class and a data class with a loader factory,
 * and builds loaders from them on request. build and getModelLoaders walk the list in order and
 * call each matching entry's factory with this registry, so a factory can ask for further loaders
 * recursively. The shared activeEntries set marks entries whose factory is running, so a nested
 * request skips them instead of recursing without end.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ModelLoaderRegistry2 {
  public static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory();
	public static final ModelLoader<Object, Object> EMPTY = new EmptyModelLoader();

  /**
   * Registration order, which is also the order in which build and getModelLoaders return loaders.
   */
  public final List<ModelLoaderEntry<?, ?>> entries = new ArrayList<>();
  /**
   * Entries whose factory call is in progress on the current build chain; it is emptied on any
   * throwable so a failed build leaves no entry blocked.
   */
  public final Set<ModelLoaderEntry<?, ?>> activeEntries = new HashSet<>();
   	public final PoolProvider<List<Throwable>> throwablePool;
  public final MultiModelLoaderFactory factory;
  
  public ModelLoaderRegistry2(
      @NonNull PoolProvider<List<Throwable>> throwablePool) {
    this(throwablePool, DEFAULT_FACTORY);
  }
  

	public synchronized <Model, Data> void append(
														@NonNull Class<Model> modelClass,
														@NonNull Class<Data> dataClass,
														@NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
		addEntry(modelClass, dataClass, factory, true);
	}
	
	/**
	 * One matching entry's loader is returned directly, and several are wrapped by factory into
	 * one loader. For example, two matching entries that are not in progress give a
	 * MultiModelLoader over both. With no match, an empty loader comes back only if some entry was
	 * skipped as in progress; otherwise NoModelLoaderException is thrown.
	 */
	public synchronized <Model, Data> ModelLoader<Model, Data> build(
														@NonNull Class<Model> modelClass,
														@NonNull Class<Data> dataClass){
		try {
			List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
			boolean ignoredAnyEntries = false;
			for (ModelLoaderEntry<?, ?> entry : entries) {

				if (activeEntries.contains(entry)) {
					ignoredAnyEntries = true;
					continue;
				}

				if (entry.handles(modelClass, dataClass)) {
					// Marked before its factory runs so a recursive build from inside that factory
					// skips it, then unmarked right after.
					activeEntries.add(entry);
					loaders.add(this.<Model, Data>build(entry));
					activeEntries.remove(entry);
				}
			}

			if (loaders.size() > 1) {
				return factory.build(loaders, throwablePool);
			} else if (loaders.size() == 1) {
				return loaders.get(0);
			} else if (ignoredAnyEntries) {
				// entries skipped while they are being built yield an empty loader instead of an error
				return emptyModelLoader();
			} else {
				throw new Registry.NoModelLoaderException(modelClass, dataClass);
			}
		} catch (Throwable t) {
			// Clears marks left by the interrupted chain before rethrowing.
			activeEntries.clear();
			throw t;
		}
	}
	
	 // 지정한 Model 클래스를 변환시키는 ModelLoader<Model, ?> 리스트를 반환합니다.
	 public synchronized <Model> List<ModelLoader<Model, ?>> getModelLoaders(
		 																		@NonNull Class<Model> modelClass) {
	    try {
	      List<ModelLoader<Model, ?>> loaders = new ArrayList<>();
	      for (ModelLoaderEntry<?, ?> entry : entries) {
	        // Avoid stack overflow recursively creating model loaders by only creating loaders in
	        // recursive requests if they haven't been created earlier in the chain.
	        if (activeEntries.contains(entry)) {
	         continue;
	        }

	        if (entry.handlesModel(modelClass)) {
	         activeEntries.add(entry);
	          loaders.add(this.<Model, Object>build(entry));
	         activeEntries.remove(entry);
	        }
	      }
	
	      return loaders;
	    } catch (Throwable t) {
		    activeEntries.clear();
		    throw t;
	    }
	  }
	
	/**
	 * Collects distinct data classes of entries whose model class is assignable from the given
	 * class, in registration order, without running factories or consulting activeEntries.
	 */
	public synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
		List<Class<?>> result = new ArrayList<>();
		for (ModelLoaderEntry<?, ?> entry : entries) {
			// 从entries 集合 判断符合条件的模型 data 装入集合
			if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
				result.add(entry.dataClass);
			}
		}
		return result;
	}

	public ModelLoaderRegistry2(PoolProvider<List<Throwable>> throwablePool,
			MultiModelLoaderFactory factory) {
		this.throwablePool = throwablePool;
		this.factory = factory;
	}
	 @SuppressWarnings("unchecked")
	 public static <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
		 return (ModelLoader<Model, Data>) EMPTY;
	 }
	 public final <Model, Data> void addEntry(Class<Model> modelClass, Class<Data> dataClass,
			 																		ModelLoaderFactory<? extends Model, ? extends Data> factory, boolean append) {
		 ModelLoaderEntry<Model, Data> entry = new ModelLoaderEntry<>(modelClass, dataClass, factory);
		 // With append true the entry goes last; with false it goes first and is matched before
		 // earlier registrations.
		 entries.add(append ? entries.size() : 0, entry);
	 }
	 
	 @SuppressWarnings("unchecked")
	 public final <Model, Data> ModelLoader<Model, Data> build(@NonNull ModelLoaderEntry<?, ?> entry) {
		 // Passes this registry to the factory so it can build dependent loaders; a null result is
		 // rejected by the check.
		 return (ModelLoader<Model, Data>) Preconditions2.checkNotNull(entry.loaderFactory.build(this));
	 }

	public static class ModelLoaderEntry<Model, Data> {
		public final Class<Model> modelClass;
		public final Class<Data> dataClass;
		public final ModelLoaderFactory<? extends Model, ? extends Data> loaderFactory;

		public ModelLoaderEntry(Class<Model> modelClass, Class<Data> dataClass,
														ModelLoaderFactory<? extends Model, ? extends Data> loaderFactory) {
			this.modelClass = modelClass;
			this.dataClass = dataClass;
			this.loaderFactory = loaderFactory;
		}

		public boolean handlesModel(@NonNull Class<?> modelClass) {
			// Matches when the given class is the entry's model class or a subtype, e.g. an entry
			// for Object handles any model.
			return this.modelClass.isAssignableFrom(modelClass);
		}

		public boolean handles(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
			return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
		}
	}
	
	 public static class MultiModelLoaderFactory {
		 public <Model, Data> MultiModelLoader<Model, Data> build(
				 @NonNull List<ModelLoader<Model, Data>> loaders,
				 @NonNull PoolProvider<List<Throwable>> throwableListPool) {
			 return new MultiModelLoader<>(loaders, throwableListPool);
		 }
	 }
	 /**
	  * Returned when the only candidates were skipped mid-build; it handles no model and gives no
	  * load data.
	  */
	 public static class EmptyModelLoader implements ModelLoader<Object, Object> {
		 @Override
		 public boolean handles(@NonNull Object model) {
			 return false;
		 }
		 @Override
		 public LoadData<Object> buildLoadData(@NonNull Object model, int width, int height,
				 @NonNull Options options) {
			 return null;
		 }
	 }
}

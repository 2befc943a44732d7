/*
 * Keeps the current PrimitiveSet in an AtomicReference and swaps in a replacement on each
 * registration. The register methods seed a PrimitiveSet.Builder with the current set, add one key
 * manager or wrapper factory, and store the built result. Lookups and wrap read whichever set is
 * current and delegate to it without locking.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicReference;

public final class PrimitiveRegistry {

    public static PrimitiveRegistry INSTANCE = new PrimitiveRegistry();
    public final AtomicReference<PrimitiveSet> registry;

    public PrimitiveRegistry() {
        // Starts from a set built by an empty builder, so lookups before any registration go to a
        // set with nothing added.
        this.registry = new AtomicReference<>((new PrimitiveSet.Builder()).build());
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public synchronized <KeyT extends BaseViewModel, PrimitiveT> void registerKeyManager(
            KeyManagerEntry<KeyT, PrimitiveT> entry) {
        // Making the read-build-set sequence synchronized keeps two concurrent registrations from
        // starting from the same set, which would let one overwrite the other's addition.
        PrimitiveSet primitives = (new PrimitiveSet.Builder(registry.get())).addKeyManager(entry).build();
        this.registry.set(primitives);
    }

    public synchronized <InputPrimitiveT, WrapperPrimitiveT> void registerPrimitiveWrapper(
            PrimitiveFactory<InputPrimitiveT, WrapperPrimitiveT> factory) {
        PrimitiveSet primitives = (new PrimitiveSet.Builder(registry.get()))
                .addPrimitiveFactory(factory).build();
        this.registry.set(primitives);
    }

    public static PrimitiveRegistry getInstance() {
        PrimitiveRegistry instance = INSTANCE;
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <WrapperPrimitiveT> Class<?> getPrimitiveClass(Class<WrapperPrimitiveT> type)
            throws GeneralSecurityException {
        return registry.get().getPrimitiveClass(type);
    }

    @SuppressWarnings("unchecked")
    public <KeyT extends BaseViewModel, PrimitiveT> PrimitiveT getPrimitive(
            KeyT keyViewModel, Class<PrimitiveT> clazz) throws GeneralSecurityException {
        return registry.get().getPrimitive(keyViewModel, clazz);
    }

    @SuppressWarnings("unchecked")
    public <InputPrimitiveT, WrapperPrimitiveT> WrapperPrimitiveT wrap(
            PrimitiveInput<InputPrimitiveT> primitives, Class<WrapperPrimitiveT> wrapperClass)
            throws GeneralSecurityException {
        return registry.get().wrap(primitives, wrapperClass);
    }
}

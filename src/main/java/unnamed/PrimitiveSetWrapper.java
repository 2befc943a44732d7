/*
 * Turns a set of primitive entries into a single Primitive for the registry. create rejects a null
 * set or a set without a primary entry, then returns the set wrapped as it is in
 * WrappedPrimitiveSet. register installs the shared INSTANCE with the primitive registry.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.List;

public class PrimitiveSetWrapper
        implements PrimitiveFactory<Primitive, Primitive> {
    public static final PrimitiveSetWrapper INSTANCE = new PrimitiveSetWrapper();

    @Override
    public Primitive create(PrimitiveInput<Primitive> primitives)
            throws GeneralSecurityException {
        if (primitives == null) {
            throw new GeneralSecurityException("primitive set must be non-null");
        }
        if (primitives.getPrimary() == null) {
            throw new GeneralSecurityException("no primary in primitive set");
        }
        for (List<PrimitiveInput.Entry<Primitive>> entries : primitives.getAllEntries()) {
            for (PrimitiveInput.Entry<Primitive> entry : entries) {
                Primitive primitive = entry.getPrimitive();
            }
        }
        return new WrappedPrimitiveSet(primitives);
    }

    public static void register() {
        PrimitiveRegistry.getInstance().registerPrimitiveWrapper(INSTANCE);
    }

    /**
     * Both the input and the output type are Primitive, so wrapping does not change the type that
     * callers see.
     */
    @Override
    public Class<Primitive> getPrimitiveClass() {
        return Primitive.class;
    }
    @Override
    public Class<Primitive> getPublicClass() {
        return Primitive.class;
    }

    public static class WrappedPrimitiveSet implements Primitive {
        public final PrimitiveInput<Primitive> primitiveSet;
        public WrappedPrimitiveSet(PrimitiveInput<Primitive> primitiveSet) {
            this.primitiveSet = primitiveSet;
        }
    }
}

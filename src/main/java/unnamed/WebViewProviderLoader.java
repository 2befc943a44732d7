/*
 * Loads a WebView provider factory from the WebView package's glue classes by reflection. The
 * factory is kept in a lazily initialised holder class, and a converter built from it is kept in a
 * second one. JVM class initialisation makes each holder's value get built once, on first use. If
 * the glue class cannot be found, an IncompatibleProviderFactory is used; other reflection
 * failures become RuntimeExceptions.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public class WebViewProviderLoader {
    public static class ProviderFactoryHolder {
        public static final WebViewProviderFactory factory = createProviderFactory();
    }

    public static class CompatConverterHolder {
        /**
         * Building the converter calls getProviderFactory, so the first getCompatConverter call
         * also initialises the factory holder.
         */
        public static final WebkitToCompatConverter converter = new WebkitToCompatConverter(getProviderFactory().getWebkitToCompatConverter());
    }

    public static WebViewProviderFactory createProviderFactory() {
        try {
            // castTo presents the reflected InvocationHandler as the boundary interface, which the
            // adapter then wraps.
            return new WebViewProviderFactoryAdapter(BoundaryReflection.castTo(WebViewProviderFactoryBoundaryInterface.class, createReflectionHandler()));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e2) {
            throw new RuntimeException(e2);
        } catch (ClassNotFoundException unused) {
            // A missing glue class is treated as an unsupported provider rather than an error, so
            // callers still get a factory.
            return new IncompatibleProviderFactory();
        } catch (NoSuchMethodException e3) {
            throw new RuntimeException(e3);
        }
    }

    public static InvocationHandler createReflectionHandler() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The glue class is loaded without running its static initialiser, from the WebView class
        // loader. Its static no-argument method is called with a null receiver, and the result is
        // cast to InvocationHandler.
        return (InvocationHandler) Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, getGlueClassLoader()).getDeclaredMethod("createWebViewProviderFactory", new Class[0]).invoke(null, new Object[0]);
    }

    public static WebkitToCompatConverter getCompatConverter() {
        return CompatConverterHolder.converter;
    }

    public static WebViewProviderFactory getProviderFactory() {
        return ProviderFactoryHolder.factory;
    }

    public static ClassLoader getGlueClassLoader() {
        return WebViewLoader.getWebViewClassLoader();
    }
}

package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Converts a value of type {@code F} into a value of type {@code T}.
 */
public interface Converter<F, T> {
  T convert(F value) throws IOException;

  /**
   * Creates {@link Converter} instances for a type; each factory method returns null
   * when the type is not handled.
   */
  abstract class Factory {
    /**
     * Returns a converter from an HTTP response body to {@code type}, or null.
     */
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
        Annotation[] annotations, Retrofit retrofit) {
      // Null means this factory does not handle the type, so a factory overrides only the
      // conversions it supports.
      return null;
    }

    /**
     * Returns a converter from {@code type} to an HTTP request body, or null.
     */
    public Converter<?, RequestBody> requestBodyConverter(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
      return null;
    }

    /**
     * Returns a converter from {@code type} to a String, or null.
     */
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations,
        Retrofit retrofit) {
      return null;
    }

    /**
     * Returns the raw class of {@code type}.
     */
    public static Class<?> getRawType(Type type) {
      return RetrofitUtils.getRawType(type);
    }

    /**
     * Returns the upper bound of the type argument at {@code index} of {@code type}.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
      // The index counts from 0 over the type arguments. For a wildcard argument, the upper bound
      // is returned instead of the wildcard.
      return RetrofitUtils.getParameterUpperBound(index, type);
    }
  }
}

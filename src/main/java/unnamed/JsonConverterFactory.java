/*
 * Retrofit converter factory backed by a Moshi instance. Both converter methods ask Moshi for an
 * adapter for the target type, restricted to the JsonQualifier annotations among the given
 * annotations. They then wrap it in lenient, failOnUnknown and serializeNulls as the three flags
 * say. create sets every flag to false, while the constructor accepts any combination.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class JsonConverterFactory extends Converter.Factory {
  public static JsonConverterFactory create(Moshi serializer) {
    // A null Moshi fails here with a NullPointerException carrying "moshi == null", not later when
    // a converter is built.
    return new JsonConverterFactory(
        Objects.requireNonNull(serializer, "moshi == null"), false, false, false);
  }

  public final Moshi moshi;
  public final boolean lenient;
  public final boolean failOnUnknown;
  public final boolean serializeNulls;

  public JsonConverterFactory(
          Moshi moshi, boolean lenient, boolean failOnUnknown, boolean serializeNulls) {
    this.moshi = moshi;
    this.lenient = lenient;
    this.failOnUnknown = failOnUnknown;
    this.serializeNulls = serializeNulls;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // Only parameter annotations are searched for qualifiers on the request side;
    // methodAnnotations are not read.
    JsonAdapter<Object> adapter = moshi.adapter(type, getJsonQualifiers(parameterAnnotations));
    if (lenient) adapter = adapter.lenient();
    if (failOnUnknown) adapter = adapter.failOnUnknown();
    if (serializeNulls) adapter = adapter.serializeNulls();
    return new MoshiRequestBodyConverter<>(adapter);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                          Annotation[] annotations, Retrofit retrofit) {
    JsonAdapter<Object> adapter = moshi.adapter(type, getJsonQualifiers(annotations));
    if (lenient) adapter = adapter.lenient();
    if (failOnUnknown) adapter = adapter.failOnUnknown();
    if (serializeNulls) adapter = adapter.serializeNulls();
    return new MoshiResponseBodyConverter<>(adapter);
  }

  public static Set<? extends Annotation> getJsonQualifiers(Annotation[] annotations) {
    Set<Annotation> result = null;
    for (Annotation annotation : annotations) {
      if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
        if (result == null) result = new LinkedHashSet<>();
        result.add(annotation);
      }
    }

    return result != null
            ? Collections.unmodifiableSet(result)
            : Collections.<Annotation>emptySet();
  }
}

package unnamed;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Translates http and https {@link Uri} models into {@link GlideUrl} models and hands them to a
 * wrapped loader.
 *
 * @param <Data> The type of data that will be obtained for a {@link Uri} model (for example,
 *     {@link InputStream}).
 */
public class UriModelLoader<Data> implements ModelLoader<Uri, Data> {
  /**
   * Scheme matching is exact and case-sensitive, so "HTTP" is not handled; a Uri without a scheme
   * gives null, which matches nothing.
   */
  public static final Set<String> SCHEMES =
      Collections.unmodifiableSet(
          new HashSet<>(Arrays.asList("http", "https")));

  public final ModelLoader<GlideUrl, Data> modelLoader;

  public UriModelLoader(ModelLoader<GlideUrl, Data> modelLoader) {
    this.modelLoader = modelLoader;
  }

  @Override
  public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
    // The whole Uri string becomes the URL; call this only for Uris that handles accepted.
    GlideUrl url = new GlideUrl(uri.toString());
    return modelLoader.buildLoadData(url, width, height, options);
  }

  @Override
  public boolean handles(Uri uri) {
    return SCHEMES.contains(uri.getScheme());
  }

  /**
   * Loads {@link InputStream}s for {@link Uri} models that represent http or https URLs.
   */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

    @Override
    public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry2 multiFactory) {
      return new UriModelLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
    }
  }
}

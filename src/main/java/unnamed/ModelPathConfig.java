/*
 * Holds the directory names for translate, custom and base models, each built from the template
 * com.google.mlkit.<kind>.models, along with a logger tagged ModelFileHelper and the
 * ComponentRegistry given to the constructor.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.GmsLogger;

@KeepForSdk
public class ModelPathConfig {
  public static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");

  @RecentlyNonNull
  public static final String TRANSLATE_MODEL_DIR = String.format("com.google.mlkit.%s.models", "translate");

  @RecentlyNonNull
  public static final String CUSTOM_MODEL_DIR = String.format("com.google.mlkit.%s.models", "custom");

  public static final String BASE_MODEL_DIR = String.format("com.google.mlkit.%s.models", "base");
  public final ComponentRegistry modelOptions;

  public ModelPathConfig(@RecentlyNonNull ComponentRegistry modelOptions) {
    this.modelOptions = modelOptions;
  }
}

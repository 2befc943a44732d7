/*
 * Supplies string key/value parameters through getValues; shared constants give an empty-map
 * provider and a provider built by DefaultParamsProvider's builder.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public interface ParamsProvider {
  @Deprecated
  public static final ParamsProvider EMPTY_PROVIDER = new ParamsProvider() {
      @Override
      public Map<String, String> getValues() {
        return Collections.emptyMap();
      }
    };
  
  public static final ParamsProvider DEFAULT_PROVIDER = (new DefaultParamsProvider.Builder()).build();
  
  Map<String, String> getValues();
}

/*
 * Forwards three dark-mode WebView settings unchanged to the WebSettingsBoundaryInterface it
 * wraps: the algorithmic darkening flag, the force-dark mode and the force-dark behavior. It adds
 * no checks of its own.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

public class WebSettingsWrapper {
   public final WebSettingsBoundaryInterface delegate;

   public WebSettingsWrapper(WebSettingsBoundaryInterface delegate) {
      this.delegate = delegate;
   }

   public void setAlgorithmicDarkeningAllowed(boolean allowed) {
      this.delegate.setAlgorithmicDarkeningAllowed(allowed);
   }

   public void setForceDark(int forceDarkMode) {
      this.delegate.setForceDark(forceDarkMode);
   }

   public void setForceDarkBehavior(int forceDarkBehavior) {
      this.delegate.setForceDarkBehavior(forceDarkBehavior);
   }
}

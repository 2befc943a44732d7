/*
 * Wraps a Context and answers layout questions from its resources. It gives a screen size class
 * from the current configuration's dp values, a themed layout height that is capped on non-tablet
 * configurations, and a few dimension and flag lookups. Each call reads the resources again, so
 * results follow the current configuration.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;

public class ScreenInfo {
  public Context context;

  public ScreenInfo(Context context) {
    this.context = context;
  }

  // Size class of the screen, from 2 (smallest) to 5 (largest).
  public int getScreenType() {
    Configuration info = context.getResources().getConfiguration();

    int width = info.screenWidthDp;
    int height = info.screenHeightDp;

    // A smallest width above 600 dp gives 5. A 550x800 dp screen with smallest width 550 passes
    // this check but fails width < 500, so it gives 4. A 360x640 phone passes both checks and
    // gives 3, and a 320 dp-wide screen gives 2.
    if (info.smallestScreenWidthDp <= 600 && width <= 600
        && (width <= 960 || height <= 720)
        && (width <= 720 || height <= 960)) {
      if (width < 500 && (width <= 640 || height <= 480)
          && (width <= 480 || height <= 640)) {
        if (width >= 360) {
          return 3;
        }
        return 2;
      }
      return 4;
    }
    return 5;
  }

    public int getLayoutHeight() {
        TypedArray sty_attrs = context.obtainStyledAttributes(null, LayoutAttrs.attrs,
                ThemeAttrs.layoutStyle, 0);
        // getLayoutDimension can return the negative MATCH_PARENT or WRAP_CONTENT constants, and
        // Math.min below keeps those as they are. An unset attribute yields 0.
        int height = sty_attrs.getLayoutDimension(LayoutAttrs.heightIndex, 0);

        Resources res = context.getResources();

        if (!isTabletConfig()) {
            height = Math.min(height, res.getDimensionPixelSize(DimenIds2.maxHeight));
        }

        // The TypedArray is recycled only after its last read; it must not be used after this
        // line.
        sty_attrs.recycle();
        return height;
    }

    public static ScreenInfo of(Context c) {
        return new ScreenInfo(c);
    }

    public boolean isTabletConfig() {
        Resources res = context.getResources();
        return res.getBoolean(BoolIds.isTablet);
    }

    public boolean isLegacyTarget() {
        // True only for apps whose targetSdkVersion is below API 14.
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public int getHalfScreenWidth() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division rounds odd widths down; 1081 px gives 540.
        return width / 2;
    }

    public int getMaxItemWidth() {
        return context.getResources().getDimensionPixelSize(DimenIds2.maxItemWidth);
    }

    public boolean isEnabled() {
        return true;
    }

}

/*
 * Computes how far a rounded-corner shadow extends beyond its radius, as two static helpers. The
 * drawable itself draws nothing, ignores alpha and color filters, and reports unknown opacity.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {
  // Cosine of 45 degrees.
  public static final double COS_45 = Math.cos(Math.toRadians(45));

  // With padding, adds the part of the shadow that lies outside the rounded corner.
  public static float applyCornerOffset(float radius, float maxShadowSize, boolean addPadding) {
    // For radius 8 and shadow size 10: 8 + (1 - 0.7071) * 10 is about 10.93.
    if (addPadding) {
      return (float) (radius + (1 - COS_45) * maxShadowSize);
    } else {
      return radius;
    }
  }

  /**
   * Scales the radius by 1.5. With radius 8, the result is 12 without padding, or about 14.93 with
   * padding and a shadow size of 10.
   */
  public static float applyCornerSize(float radius, float maxShadowSize, boolean addPadding) {
    if (addPadding) {
      return (float) (1.5f * radius + (1 - COS_45) * maxShadowSize);
    } else {
      return 1.5f * radius;
    }
  }

  @Override
  public void draw(Canvas canvas) {

  }

  @Override
  public void setAlpha(int alpha) {

  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {

  }

  @Override
  public int getOpacity() {
    return PixelFormat.UNKNOWN;
  }
}

/*
 * Integer rectangle edges plus a scale; width is right minus left and height bottom minus top.
 */
package unnamed;

public class RectBounds {
   public int bottom = 0;
   public int left = 0;
   public float scale;
   public int right = 0;
   public int top = 0;

   public int getWidth() {
      return this.right - this.left;
   }

   public int getHeight() {
      return this.bottom - this.top;
   }
}

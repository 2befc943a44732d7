/*
 * Records, for each view in a transition, its visibility and on-screen center, and reads them back
 * for subclasses to use.
 */
package unnamed;

import android.view.View;

public abstract class VisibilityPropagation extends TransitionStrategy {
   public static final String[] PROPERTY_NAMES = new String[]{"android:visibilityPropagation:visibility", "android:visibilityPropagation:center"};

   /**
    * Returns -1 when values or the stored center is missing; index 0 is x and 1 is y.
    */
   public static int getViewCenter(TransitionValues values, int index) {
      if (values == null) {
         return -1;
      } else {
         int[] center = (int[])values.values.get("android:visibilityPropagation:center");
         if (center == null) {
            return -1;
         } else {
            index = center[index];
            return index;
         }
      }
   }

   @Override
   public void captureValues(TransitionValues values) {
      View view = values.view;
      // A visibility already captured under the Visibility transition's key wins; only when absent
      // is the view's current visibility used.
      Integer visibility = (Integer)values.values.get("android:visibility:visibility");
      Integer propagatedVisibility = visibility;
      if (visibility == null) {
         propagatedVisibility = view.getVisibility();
      }

      values.values.put("android:visibilityPropagation:visibility", propagatedVisibility);
      // On-screen center of the view, including its translation
      int[] center = new int[2];
      view.getLocationOnScreen(center);
      center[0] += Math.round(view.getTranslationX());
      // For a view at screen (100, 200) with translationX 10.4 and width 50, x = 100 + 10 + 25 =
      // 135; the halving truncates, so a width of 51 also adds 25.
      center[0] += view.getWidth() / 2;
      center[1] += Math.round(view.getTranslationY());
      center[1] += view.getHeight() / 2;
      values.values.put("android:visibilityPropagation:center", center);
   }

   public int getCenterX(TransitionValues values) {
      return getViewCenter(values, 0);
   }

   public int getCenterY(TransitionValues values) {
      return getViewCenter(values, 1);
   }

   public int getViewVisibility(TransitionValues values) {
      if (values == null) {
         // 8 is View.GONE, returned when nothing was captured.
         return 8;
      } else {
         Integer visibility = (Integer)values.values.get("android:visibilityPropagation:visibility");
         int result;
         if (visibility == null) {
            result = 8;
         } else {
            result = visibility;
         }

         return result;
      }
   }

   @Override
   public String[] getTransitionProperties() {
      return PROPERTY_NAMES;
   }
}

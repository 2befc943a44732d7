/*
 * Lists the kinds of text classifier: unknown, base, translate, entity extraction, custom and
 * digital ink. Each constant is marked to be kept for SDK use.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public enum TextClassifierType {
   @RecentlyNonNull
   @KeepForSdk
   UNKNOWN,
   @RecentlyNonNull
   @KeepForSdk
   BASE,
   @RecentlyNonNull
   @KeepForSdk
   TRANSLATE,
   @RecentlyNonNull
   @KeepForSdk
   ENTITY_EXTRACTION,
   @RecentlyNonNull
   @KeepForSdk
   CUSTOM,
   @RecentlyNonNull
   @KeepForSdk
   DIGITAL_INK;

   private TextClassifierType() {
   }
}

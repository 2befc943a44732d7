/*
 * Empty marker interface annotated @KeepForSdk, declaring no members.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface KeepMarker {
}

/*
 * Shares one INSTANCE of a zzkl implementation declaring no members.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_text.zzkl;

public final class DefaultSink implements zzkl {
  public static final zzkl INSTANCE = new DefaultSink();
}

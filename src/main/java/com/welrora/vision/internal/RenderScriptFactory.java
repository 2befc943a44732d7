/*
 * Supplies an Android RenderScript that ActivityModule creates from a Context, with the result
 * passed through gq2.c.
 */
package com.welrora.vision.internal;

import android.content.Context;
import android.renderscript.RenderScript;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RenderScriptFactory implements lt2<RenderScript> {
  @Override
  public RenderScript get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The Context comes from the caller; this class neither holds nor reads one.
   */
  public static RenderScript provideRenderScript(ActivityModule instance, Context context) {
    return gq2.c(instance.provideRenderScript(context));
  }
}

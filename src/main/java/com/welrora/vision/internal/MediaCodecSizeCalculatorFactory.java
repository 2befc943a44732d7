/*
 * Supplies a MediaCodecSizeCalculator from ActivityModule with no inputs, returning the result
 * through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MediaCodecSizeCalculatorFactory implements lt2<MediaCodecSizeCalculator> {
  @Override
  public MediaCodecSizeCalculator get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * Its result is one of the inputs MediaCodecProviderFactory needs.
   */
  public static MediaCodecSizeCalculator provideMediaCodecSizeCalculator(ActivityModule instance) {
    return gq2.c(instance.provideMediaCodecSizeCalculator());
  }
}

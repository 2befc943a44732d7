/*
 * Supplies a named sq0 value that DetectorModule builds from a VisionConfig, passing the result
 * through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;
import unnamed.sq0;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class MlKitFastFaceDetectorFactory implements lt2<sq0> {
  @Override
  public sq0 get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * FastFaceDetectorFactory takes this value as its first input, so this provision comes first.
   */
  public static sq0 provideMlKitFastFaceDetector(DetectorModule instance,
      VisionConfig visionConfig) {
    return gq2.c(instance.provideMlKitFastFaceDetector(visionConfig));
  }
}

/*
 * Supplies a named FastFaceDetector that DetectorModule builds from an sq0 value and
 * DetectorOptions, returning the result through gq2.c.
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
public final class FastFaceDetectorFactory implements lt2<FastFaceDetector> {
  @Override
  public FastFaceDetector get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The sq0 argument has the type MlKitFastFaceDetectorFactory supplies, so that value is built
   * before this detector.
   */
  public static FastFaceDetector provideFastFaceDetector(DetectorModule instance,
      sq0 mlKitFastFaceDetector, DetectorOptions plotter) {
    return gq2.c(instance.provideFastFaceDetector(mlKitFastFaceDetector, plotter));
  }
}

/*
 * Supplies an MlKitConverter that ActivityModule builds from vision info.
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
public final class MlKitConverterFactory implements lt2<MlKitConverter> {
  @Override
  public MlKitConverter get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The document detection, face detection and Dutch extractor factories all take an
   * MlKitConverter, so it is built before them.
   */
  public static MlKitConverter provideMLKitConverter(ActivityModule instance,
      VisionInfo visionInfo) {
    return gq2.c(instance.provideMLKitConverter(visionInfo));
  }
}

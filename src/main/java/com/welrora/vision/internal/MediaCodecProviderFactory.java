/*
 * Supplies a MediaCodecProvider that ActivityModule builds from vision info, a
 * MediaCodecSizeCalculator and a CameraConfig.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.camera.encoder.MediaCodecProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MediaCodecProviderFactory implements lt2<MediaCodecProvider> {
  @Override
  public MediaCodecProvider get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The size calculator has the type MediaCodecSizeCalculatorFactory supplies, so it must exist
   * before this provider. The three arguments reach the module in the order given.
   */
  public static MediaCodecProvider provideMediaCodecProvider(ActivityModule instance,
      VisionInfo visionInfo, MediaCodecSizeCalculator sizeCalculator, CameraConfig cameraConfig) {
    return gq2.c(instance.provideMediaCodecProvider(visionInfo, sizeCalculator, cameraConfig));
  }
}

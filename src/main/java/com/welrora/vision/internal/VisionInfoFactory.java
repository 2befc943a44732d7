/*
 * Supplies VisionInfo by giving ImageModule a CameraInfo that is read from a provider on every
 * get() call. The module is stored once at construction. The static provideVisionInfo serves
 * callers that already hold a CameraInfo.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.camera.CameraInfo;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class VisionInfoFactory implements lt2<VisionInfo> {
  private final ImageModule module;

  private final lt2<CameraInfo> cameraProvider;

  public VisionInfoFactory(ImageModule module, lt2<CameraInfo> cameraProvider) {
    this.module = module;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public VisionInfo get() {
    // Many factories in this package take VisionInfo, so this camera provider must be ready before
    // they are built.
    return provideVisionInfo(module, cameraProvider.get());
  }

  public static VisionInfoFactory create(ImageModule module, lt2<CameraInfo> cameraProvider) {
    return new VisionInfoFactory(module, cameraProvider);
  }

  public static VisionInfo provideVisionInfo(ImageModule instance, CameraInfo camera) {
    return gq2.c(instance.provideVisionInfo(camera));
  }
}

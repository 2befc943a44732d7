/*
 * Supplies a CameraSource by giving ImageModule a Camera2Controller, which is read from a provider
 * on each get() call. The class carries javax.inject.Singleton scope metadata. The static
 * provideImageProducer serves callers that already hold a controller.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.camera.Camera2Controller;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ImageProducerFactory implements lt2<CameraSource> {
  private final ImageModule module;

  private final lt2<Camera2Controller> cameraProvider;

  public ImageProducerFactory(ImageModule module, lt2<Camera2Controller> cameraProvider) {
    this.module = module;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public CameraSource get() {
    // The controller provider is read on every call, so the CameraSource is built from whatever
    // controller that provider returns at that moment.
    return provideImageProducer(module, cameraProvider.get());
  }

  public static ImageProducerFactory create(ImageModule module,
      lt2<Camera2Controller> cameraProvider) {
    return new ImageProducerFactory(module, cameraProvider);
  }

  public static CameraSource provideImageProducer(ImageModule instance,
      Camera2Controller camera2) {
    return gq2.c(instance.provideImageProducer(camera2));
  }
}

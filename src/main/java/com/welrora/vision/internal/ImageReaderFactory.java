/*
 * Supplies an ImageReader that SensorModule builds from a CameraInfoProvider, which is obtained
 * from its provider only when get() runs. The CameraInfoProvider type is the one
 * CameraInfoProviderFactory produces from the camera manager, the display and the VisionConfig. A
 * failure while obtaining it stops get() before the module is called, and a null ImageReader
 * throws NullPointerException.
 */
package com.welrora.vision.internal;

import android.media.ImageReader;

import com.welrora.vision.internal.camera.CameraInfoProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ImageReaderFactory implements Provider<ImageReader> {
  private final SensorModule module;

  private final Provider<CameraInfoProvider> cameraProvider;

  public ImageReaderFactory(SensorModule module,
      Provider<CameraInfoProvider> cameraProvider) {
    this.module = module;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public ImageReader get() {
    return provideImageReader(module, cameraProvider.get());
  }

  public static ImageReaderFactory create(SensorModule module,
      Provider<CameraInfoProvider> cameraProvider) {
    return new ImageReaderFactory(module, cameraProvider);
  }

  public static ImageReader provideImageReader(SensorModule instance, CameraInfoProvider camera) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageReader(camera));
  }
}

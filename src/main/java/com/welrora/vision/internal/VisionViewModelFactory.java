/*
 * Supplies the selfie flow's VisionViewModel of ScanStep. SelfieScannerModule builds it from a
 * camera source, an image data source, vision info, a step reporter, a camera analyzer and a
 * VisionConfig.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.camera.CameraAnalyzer;
import com.welrora.vision.internal.datasource.ImageDataSource;
import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.ScanStep;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class VisionViewModelFactory implements lt2<VisionViewModel<ScanStep>> {
  @Override
  public VisionViewModel<ScanStep> get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The CameraSource, VisionInfo and VisionConfig have the types that ImageProducerFactory,
   * VisionInfoFactory and ScannerConfigFactory supply, so those are built before this view model.
   */
  public static VisionViewModel<ScanStep> provideVisionViewModel(SelfieScannerModule instance,
      CameraSource cameraSource, ImageDataSource imageDataSource, VisionInfo visionInfo,
      ScanStepReporter<ScanStep> reporter, CameraAnalyzer cameraAnalyzer,
      VisionConfig visionConfig) {
    return gq2.c(instance.provideVisionViewModel(cameraSource, imageDataSource, visionInfo, reporter, cameraAnalyzer, visionConfig));
  }
}

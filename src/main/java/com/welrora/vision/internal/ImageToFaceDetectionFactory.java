/*
 * Supplies a named FaceDetectionProcessor for the selfie flow. SelfieScannerModule builds it from
 * a DetectionConfig, a debug consumer, a FastFaceDetector and an MlKitConverter.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DetectionConfig;
import unnamed.FaceDetectionProcessor;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class ImageToFaceDetectionFactory implements lt2<FaceDetectionProcessor> {
  @Override
  public FaceDetectionProcessor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * This takes a plain DetectionConfig, not the ScannerDataSource wrapper that the face warning
   * factories take. The FastFaceDetector has the type FastFaceDetectorFactory supplies.
   */
  public static FaceDetectionProcessor provideImageToFaceDetectionInteractor(
      SelfieScannerModule instance, DetectionConfig detectionConfig, DebugConsumer debugConsumer,
      FastFaceDetector faceDetector, MlKitConverter mlKitConverter) {
    return gq2.c(instance.provideImageToFaceDetectionInteractor(detectionConfig, debugConsumer, faceDetector, mlKitConverter));
  }
}

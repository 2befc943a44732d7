/*
 * Supplies the document scanner's ImageToDocumentDetectionInteractor. ScannerModule builds it from
 * eight inputs: a ScanConfig data source, a dark-image consumer, an OCR text detector, an image
 * analyzer, an image processor, an MlKitConverter, vision info and a debug consumer.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.ImageToDocumentDetectionInteractor;
import unnamed.OcrTextDetector;
import unnamed.ScanConfig;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ImageToDocumentDetectionFactory implements lt2<ImageToDocumentDetectionInteractor> {
  @Override
  public ImageToDocumentDetectionInteractor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The ImageTooDarkConsumer and OcrTextDetector have the types ImageTooDarkConsumerFactory and
   * OcrTextDetectorFactory supply, so both are built before this interactor.
   */
  public static ImageToDocumentDetectionInteractor provideImageToDocumentDetectionInteractor(
      ScannerModule instance, ScannerDataSource<ScanConfig> scannerConfig,
      ImageTooDarkConsumer imageTooDarkConsumer, OcrTextDetector ocrTextDetector,
      ImageAnalyzer imageAnalyzer, ImageProcessor imageProcessor, MlKitConverter mlKitConverter,
      VisionInfo visionInfo, DebugConsumer debugConsumer) {
    return gq2.c(instance.provideImageToDocumentDetectionInteractor(scannerConfig, imageTooDarkConsumer, ocrTextDetector, imageAnalyzer, imageProcessor, mlKitConverter, visionInfo, debugConsumer));
  }
}

/*
 * Supplies a DutchIdlManualStepMrzExtractor under a javax.inject.Named qualifier. ScannerModule
 * builds it from an MrzParser, an MlKitConverter, vision info, a barcode text detector, an image
 * analyzer and an image-to-ScannerImage processor.
 */
package com.welrora.vision.internal;

import android.media.Image;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.Pair;

import unnamed.BarcodeTextDetector;
import unnamed.DutchIdlManualStepMrzExtractor;
import unnamed.ScannerImage;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class DutchIdlMrzExtractorFactory implements lt2<DutchIdlManualStepMrzExtractor> {
  @Override
  public DutchIdlManualStepMrzExtractor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The processor takes a pair of camera Image and Detection and returns a ScannerImage. Its type
   * matches what ImageToScannerInteractorFactory supplies.
   */
  public static DutchIdlManualStepMrzExtractor provideDutchIdlManualStepMrzExtractor(
      ScannerModule instance, MrzParser mrzParser, MlKitConverter mlKitConverter,
      VisionInfo visionInfo, BarcodeTextDetector mrzTextDetector, ImageAnalyzer imageAnalyzer,
      Processor<Pair<Image, Detection>, ScannerImage> imageToScannerImageInteractor) {
    return gq2.c(instance.provideDutchIdlManualStepMrzExtractor(mrzParser, mlKitConverter, visionInfo, mrzTextDetector, imageAnalyzer, imageToScannerImageInteractor));
  }
}

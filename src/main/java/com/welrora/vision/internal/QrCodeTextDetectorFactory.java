/*
 * Supplies a BarcodeTextDetector that DetectorModule builds from a bo value and DetectorOptions,
 * returning the result through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.BarcodeTextDetector;
import unnamed.bo;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class QrCodeTextDetectorFactory implements lt2<BarcodeTextDetector> {
  @Override
  public BarcodeTextDetector get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The OCR and fast-face detector factories take the same DetectorOptions type as their second
   * argument.
   */
  public static BarcodeTextDetector provideQrCodeTextDetector(DetectorModule instance,
      bo barcodeScanner, DetectorOptions plotter) {
    return gq2.c(instance.provideQrCodeTextDetector(barcodeScanner, plotter));
  }
}

/*
 * Supplies an OcrTextDetector that DetectorModule builds from a um4 value and DetectorOptions,
 * returning the result through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.OcrTextDetector;
import unnamed.gq2;
import unnamed.lt2;
import unnamed.um4;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OcrTextDetectorFactory implements lt2<OcrTextDetector> {
  @Override
  public OcrTextDetector get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The um4 argument has the type TextRecognizerFactory supplies, so it is built first. The result
   * feeds ImageToDocumentDetectionFactory.
   */
  public static OcrTextDetector provideOcrTextDetector(DetectorModule instance,
      um4 textRecognizer, DetectorOptions plotter) {
    return gq2.c(instance.provideOcrTextDetector(textRecognizer, plotter));
  }
}

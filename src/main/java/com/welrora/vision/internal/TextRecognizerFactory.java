/*
 * Supplies a um4 value from DetectorModule with no inputs, returning the result through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;
import unnamed.um4;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TextRecognizerFactory implements lt2<um4> {
  @Override
  public um4 get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * OcrTextDetectorFactory takes this value as its first input.
   */
  public static um4 provideTextRecognizer(DetectorModule instance) {
    return gq2.c(instance.provideTextRecognizer());
  }
}

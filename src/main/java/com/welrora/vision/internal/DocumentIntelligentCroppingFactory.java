/*
 * Supplies the document scanner's IntelligentCropping by calling
 * ScannerModule.provideIntelligentCropping with no inputs and returning the result through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DocumentIntelligentCroppingFactory implements lt2<IntelligentCropping> {
  @Override
  public IntelligentCropping get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * Nothing is cached here, so each call goes back to the module.
   */
  public static IntelligentCropping provideIntelligentCropping(ScannerModule instance) {
    return gq2.c(instance.provideIntelligentCropping());
  }
}

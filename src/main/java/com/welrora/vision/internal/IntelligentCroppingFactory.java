/*
 * Supplies the selfie flow's IntelligentCropping by calling
 * SelfieScannerModule.provideIntelligentCropping with no inputs.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class IntelligentCroppingFactory implements lt2<IntelligentCropping> {
  @Override
  public IntelligentCropping get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * DocumentIntelligentCroppingFactory supplies the same type from ScannerModule, so the module
   * that is passed decides which cropping is built.
   */
  public static IntelligentCropping provideIntelligentCropping(SelfieScannerModule instance) {
    return gq2.c(instance.provideIntelligentCropping());
  }
}

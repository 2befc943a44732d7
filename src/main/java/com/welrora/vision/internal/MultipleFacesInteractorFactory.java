/*
 * Supplies a MultipleFacesInteractor from SelfieScannerModule with no inputs, passing the result
 * through gq2.c.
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
public final class MultipleFacesInteractorFactory implements lt2<MultipleFacesInteractor> {
  @Override
  public MultipleFacesInteractor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * It needs nothing beyond the module, so it can be provided at any point once the module exists.
   */
  public static MultipleFacesInteractor provideMultipleFacesInteractor(SelfieScannerModule instance) {
    return gq2.c(instance.provideMultipleFacesInteractor());
  }
}

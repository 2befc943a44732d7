/*
 * Supplies a ScannerDataSource of DetectionConfig from SelfieScannerModule with no inputs,
 * returning the result through gq2.c.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DetectionConfig;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ScannerDataSourceFactory implements lt2<ScannerDataSource<DetectionConfig>> {
  @Override
  public ScannerDataSource<DetectionConfig> get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * Its type is the one FaceTooCloseWarningFactory and FaceTooFarWarningFactory take, so it is
   * built before those warning interactors.
   */
  public static ScannerDataSource<DetectionConfig> provideScannerDataSource(
      SelfieScannerModule instance) {
    return gq2.c(instance.provideScannerDataSource());
  }
}

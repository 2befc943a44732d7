/*
 * Supplies the selfie flow's FaceTooCloseWarningInteractor, which SelfieScannerModule builds from
 * a ScannerDataSource of DetectionConfig; the result is passed through gq2.c.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DetectionConfig;
import unnamed.FaceTooCloseWarningInteractor;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FaceTooCloseWarningFactory implements lt2<FaceTooCloseWarningInteractor> {
  @Override
  public FaceTooCloseWarningInteractor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The config source has the type ScannerDataSourceFactory supplies, and FaceTooFarWarningFactory
   * takes the same type. That source must exist before either warning is built.
   */
  public static FaceTooCloseWarningInteractor provideFaceTooCloseWarningInteractor(
      SelfieScannerModule instance, ScannerDataSource<DetectionConfig> scannerConfig) {
    return gq2.c(instance.provideFaceTooCloseWarningInteractor(scannerConfig));
  }
}

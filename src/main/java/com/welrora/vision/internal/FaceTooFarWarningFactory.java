/*
 * Supplies the selfie flow's FaceTooFarWarningInteractor, which SelfieScannerModule builds from a
 * ScannerDataSource of DetectionConfig; the result is passed through gq2.c.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DetectionConfig;
import unnamed.FaceTooFarWarningInteractor;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FaceTooFarWarningFactory implements lt2<FaceTooFarWarningInteractor> {
  @Override
  public FaceTooFarWarningInteractor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * It mirrors FaceTooCloseWarningFactory input for input. The config source has the type
   * ScannerDataSourceFactory supplies, so it is built first.
   */
  public static FaceTooFarWarningInteractor provideFaceTooFarWarningInteractor(
      SelfieScannerModule instance, ScannerDataSource<DetectionConfig> scannerConfig) {
    return gq2.c(instance.provideFaceTooFarWarningInteractor(scannerConfig));
  }
}

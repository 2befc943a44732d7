/*
 * Supplies the selfie flow's IsSteadyWarningInteractor, which SelfieScannerModule builds from a
 * SensorDataSource; the result is passed through gq2.c.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.datasource.SensorDataSource;
import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class IsSteadyWarningFactory implements lt2<IsSteadyWarningInteractor> {
  @Override
  public IsSteadyWarningInteractor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * DocumentIsSteadyWarningFactory takes the same SensorDataSource type but returns a different
   * interactor type, built by ScannerModule.
   */
  public static IsSteadyWarningInteractor provideIsSteadyWarningInteractor(
      SelfieScannerModule instance, SensorDataSource sensorDataSource) {
    return gq2.c(instance.provideIsSteadyWarningInteractor(sensorDataSource));
  }
}

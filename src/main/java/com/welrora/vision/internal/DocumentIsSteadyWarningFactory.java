/*
 * Supplies the document scanner's DocumentIsSteadyWarningInteractor by handing a SensorDataSource
 * to ScannerModule.provideIsSteadyWarningInteractor and returning the result through gq2.c.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.datasource.SensorDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DocumentIsSteadyWarningFactory implements lt2<DocumentIsSteadyWarningInteractor> {
  @Override
  public DocumentIsSteadyWarningInteractor get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The sensor source is the only input besides the module; both come from the caller, since get()
   * on this class always throws.
   */
  public static DocumentIsSteadyWarningInteractor provideIsSteadyWarningInteractor(
      ScannerModule instance, SensorDataSource sensorDataSource) {
    return gq2.c(instance.provideIsSteadyWarningInteractor(sensorDataSource));
  }
}

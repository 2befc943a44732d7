/*
 * Builds the StepsAdapter over DocumentScannerStep by passing the scan configuration, both step
 * providers, a StepsSource and a ScannerTimeoutConsumer to ScannerModule.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.welrora.vision.internal.datasource.ScanStepsProvider;
import com.welrora.vision.internal.datasource.StepsProvider;

import unnamed.DocumentScannerStep;
import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.ScanConfig;
import unnamed.StepsSource;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class DocumentStepsAdapterFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * The ScannerTimeoutConsumer comes from ScannerTimeoutConsumerFactory. That factory in turn
   * needs a StepsDataSource, so the data source must exist before this adapter can be built.
   */
  public static StepsAdapter<DocumentScannerStep> proxyProvideDocumentStepsAdapter(
      ScannerModule instance, ScanConfig scanConfig, StepsProvider stepsProvider,
      ScanStepsProvider scanStepsProvider, StepsSource<DocumentScannerStep> stepsSource,
      ScannerTimeoutConsumer scannerTimeoutConsumer) {
    return Preconditions5.requireNonNullReturn(instance.provideStepsAdapter$fourthline_vision_release(scanConfig, stepsProvider, scanStepsProvider, stepsSource, scannerTimeoutConsumer));
  }
}

/*
 * Builds the StepsAdapter over ScanStep for the selfie flow from SelfieScannerModule, using the
 * same StepsProvider and ScanStepsProvider types as the document adapter.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.welrora.vision.internal.datasource.ScanStepsProvider;
import com.welrora.vision.internal.datasource.StepsProvider;
import com.welrora.vision.internal.di.SelfieScannerModule;

import unnamed.CompositeImageStep;
import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.ScanStep;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class SelfieStepsAdapterFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * Unlike the document adapter, this one takes a CompositeImageStep and needs no ScanConfig,
   * StepsSource or timeout consumer. The result is wrapped by Preconditions5.requireNonNullReturn.
   */
  public static StepsAdapter<ScanStep> proxyProvideSelfieStepsAdapter(SelfieScannerModule instance,
      StepsProvider stepsProvider, ScanStepsProvider scanStepsProvider,
      CompositeImageStep compositeImageStep) {
    return Preconditions5.requireNonNullReturn(instance.provideStepsAdapter(stepsProvider, scanStepsProvider, compositeImageStep));
  }
}

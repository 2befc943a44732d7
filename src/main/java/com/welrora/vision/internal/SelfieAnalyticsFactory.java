/*
 * Builds the ScanAnalytics for selfie ScanStep values by delegating to SelfieScannerModule with a
 * DetectionConfig and an EventListener of FaceScanError. SelfieScannerCallbackProxyFactory takes
 * this analytics type as its analytics argument. get() is abstract, and a null result throws.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;
import unnamed.DetectionConfig;
import unnamed.FaceScanError;
import unnamed.ScanStep;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class SelfieAnalyticsFactory implements Provider<ScanAnalytics<ScanStep>> {
  public static ScanAnalytics<ScanStep> provideSelfieAnalytics(SelfieScannerModule instance,
      DetectionConfig config, EventListener<FaceScanError> analyticsListener) {
    return Preconditions.checkNotNullFromProvides(instance.provideSelfieAnalytics(config, analyticsListener));
  }

  @Override
  public abstract ScanAnalytics<ScanStep> get();
}

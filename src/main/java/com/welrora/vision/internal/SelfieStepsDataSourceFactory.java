/*
 * Builds the selfie LivenessStepsProvider from SelfieScannerModule, given a DetectionConfig and
 * three Step<ScanStep> instances. The binding carries the javax.inject.Named qualifier.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.welrora.vision.internal.di.SelfieScannerModule;

import unnamed.DetectionConfig;
import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.ScanStep;

@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@ScopeMetadata
public abstract class SelfieStepsDataSourceFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * The three steps share one type and are told apart only by position: selfie, then
   * clarification, then cross-check. Reordering them still compiles but changes which step the
   * module sees in each role.
   */
  public static LivenessStepsProvider proxyProvideSelfieStepsDataSource(
      SelfieScannerModule instance, DetectionConfig detectionConfig, Step<ScanStep> selfieStep,
      Step<ScanStep> clarificationStep, Step<ScanStep> crossCheckStep) {
    return Preconditions5.requireNonNullReturn(instance.provideStepsDataSource(detectionConfig, selfieStep, clarificationStep, crossCheckStep));
  }
}

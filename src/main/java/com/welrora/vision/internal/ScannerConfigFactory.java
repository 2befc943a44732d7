/*
 * Supplies a VisionConfig from ActivityModule. The module is kept in a field so that get() can
 * call the static provideScannerConfig on every request.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ScannerConfigFactory implements lt2<VisionConfig> {
  private final ActivityModule module;

  public ScannerConfigFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public VisionConfig get() {
    return provideScannerConfig(module);
  }

  public static ScannerConfigFactory create(ActivityModule module) {
    return new ScannerConfigFactory(module);
  }

  /**
   * The returned VisionConfig has the type that MlKitFastFaceDetectorFactory and
   * VisionViewModelFactory take.
   */
  public static VisionConfig provideScannerConfig(ActivityModule instance) {
    return gq2.c(instance.provideScannerConfig());
  }
}

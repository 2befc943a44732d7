/*
 * Supplies a PreviewTransformations value from ActivityModule.providesLegacyPreviewCalculator,
 * giving it the FrameSource fetched from a provider at each get(). The static method's name lacks
 * the trailing s of the module method's name. The returned type is PreviewTransformations, and
 * PreviewCalculatorFactory has the same shape but calls providesPreviewCalculator and returns a
 * PreviewCalculator.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class LegacyPreviewCalculatorFactory implements Provider<PreviewTransformations> {
  private final ActivityModule module;

  private final Provider<FrameSource> frameSourceProvider;

  public LegacyPreviewCalculatorFactory(ActivityModule module,
      Provider<FrameSource> frameSourceProvider) {
    this.module = module;
    this.frameSourceProvider = frameSourceProvider;
  }

  @Override
  public PreviewTransformations get() {
    return provideLegacyPreviewCalculator(module, frameSourceProvider.get());
  }

  public static LegacyPreviewCalculatorFactory create(ActivityModule module,
      Provider<FrameSource> frameSourceProvider) {
    return new LegacyPreviewCalculatorFactory(module, frameSourceProvider);
  }

  public static PreviewTransformations provideLegacyPreviewCalculator(ActivityModule instance,
      FrameSource frameSource) {
    return Preconditions.checkNotNullFromProvides(instance.providesLegacyPreviewCalculator(frameSource));
  }
}

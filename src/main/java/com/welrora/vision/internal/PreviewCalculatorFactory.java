/*
 * Supplies a PreviewCalculator from ActivityModule.providesPreviewCalculator, giving it the
 * FrameSource fetched from a provider at each get(). It matches LegacyPreviewCalculatorFactory in
 * inputs and module but returns PreviewCalculator instead of PreviewTransformations. This class
 * stores no result, so each get() calls the module again and the singleton scope in the
 * annotations is not applied here.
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
public final class PreviewCalculatorFactory implements Provider<PreviewCalculator> {
  private final ActivityModule module;

  private final Provider<FrameSource> frameSourceProvider;

  public PreviewCalculatorFactory(ActivityModule module,
      Provider<FrameSource> frameSourceProvider) {
    this.module = module;
    this.frameSourceProvider = frameSourceProvider;
  }

  @Override
  public PreviewCalculator get() {
    return providePreviewCalculator(module, frameSourceProvider.get());
  }

  public static PreviewCalculatorFactory create(ActivityModule module,
      Provider<FrameSource> frameSourceProvider) {
    return new PreviewCalculatorFactory(module, frameSourceProvider);
  }

  public static PreviewCalculator providePreviewCalculator(ActivityModule instance,
      FrameSource frameSource) {
    return Preconditions.checkNotNullFromProvides(instance.providesPreviewCalculator(frameSource));
  }
}

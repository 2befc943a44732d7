/*
 * Exposes ActivityModule's provideBitrateCalculator through a static proxy. Because get() is
 * abstract, callers pass the module to proxyProvideBitrateCalculator, which wraps the result in
 * Preconditions5.requireNonNullReturn.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.Preconditions5;
import unnamed.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class BitrateCalculatorFactory implements Provider {
  @Override
  public abstract Object get();

  public static BitrateCalculator proxyProvideBitrateCalculator(ActivityModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideBitrateCalculator());
  }
}

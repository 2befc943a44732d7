/*
 * Supplies the ActivityResultRegistry held by ActivityModule to a Dagger graph. Both get() and the
 * static proxy call provideActivityResultRegistry on the module and pass the result through
 * Preconditions5.requireNonNullReturn before returning it.
 */
package com.welrora.vision.internal;

import androidx.activity.result.ActivityResultRegistry;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.Preconditions5;
import unnamed.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ActivityResultRegistryFactory implements Provider {
  /**
   * The module is asked again on every get(); this factory keeps no instance of its own.
   */
  private final ActivityModule module;

  public ActivityResultRegistryFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ActivityResultRegistry get() {
    return proxyProvideActivityResultRegistry(module);
  }

  public static ActivityResultRegistryFactory create(ActivityModule module) {
    return new ActivityResultRegistryFactory(module);
  }

  public static ActivityResultRegistry proxyProvideActivityResultRegistry(ActivityModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideActivityResultRegistry());
  }
}

/*
 * Supplies a LocationProvider built by ServiceModule from a Context and an ActivityResultRegistry.
 * The two inputs are held as providers and resolved only when get() is called. The static proxy
 * calls the module and passes the result through Preconditions5.requireNonNullReturn.
 */
package com.welrora.vision.internal;

import android.content.Context;

import androidx.activity.result.ActivityResultRegistry;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.LocationProvider;
import unnamed.Preconditions5;
import unnamed.Provider;

/**
 * The Singleton scope is only recorded as metadata. Keeping a single instance is up to whatever
 * holds this factory, because get() calls the module again each time.
 */
@QualifierMetadata
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
public final class LocationProviderFactory implements Provider {
  private final ServiceModule module;

  /**
   * Typically backed by ContextFactory, which reads the Context from ActivityModule.
   */
  private final Provider<Context> contextProvider;

  /**
   * Typically backed by ActivityResultRegistryFactory. It is resolved lazily, so the registry is
   * read when get() runs and not when this factory is built.
   */
  private final Provider<ActivityResultRegistry> activityResultRegistryProvider;

  public LocationProviderFactory(ServiceModule module, Provider<Context> contextProvider,
      Provider<ActivityResultRegistry> activityResultRegistryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.activityResultRegistryProvider = activityResultRegistryProvider;
  }

  @Override
  public LocationProvider get() {
    // Java evaluates arguments left to right, so the Context provider is called before the
    // registry provider, and both run before the module.
    return proxyProvideLocationProvider(module, contextProvider.get(), activityResultRegistryProvider.get());
  }

  public static LocationProviderFactory create(ServiceModule module,
      Provider<Context> contextProvider, Provider<ActivityResultRegistry> activityResultRegistryProvider) {
    return new LocationProviderFactory(module, contextProvider, activityResultRegistryProvider);
  }

  public static LocationProvider proxyProvideLocationProvider(ServiceModule instance,
      Context context, ActivityResultRegistry activityResultRegistry) {
    return Preconditions5.requireNonNullReturn(instance.provideLocationProvider(context, activityResultRegistry));
  }
}

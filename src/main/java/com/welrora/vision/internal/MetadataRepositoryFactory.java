/*
 * Supplies the MetadataRepository from ServiceModule. Both get() and the static proxy call
 * provideMetadataRepository and wrap the result with Preconditions5.requireNonNullReturn.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.Preconditions5;
import unnamed.Provider;

/**
 * The Singleton scope is metadata only. This factory stores nothing, so each get() reaches the
 * module again, and any caching must happen in the holder.
 */
@QualifierMetadata
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
public final class MetadataRepositoryFactory implements Provider {
  private final ServiceModule module;

  public MetadataRepositoryFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public MetadataRepository get() {
    return proxyProvideMetadataRepository(module);
  }

  public static MetadataRepositoryFactory create(ServiceModule module) {
    return new MetadataRepositoryFactory(module);
  }

  public static MetadataRepository proxyProvideMetadataRepository(ServiceModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideMetadataRepository());
  }
}

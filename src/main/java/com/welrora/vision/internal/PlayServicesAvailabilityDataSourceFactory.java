/*
 * Obtains a PlayServicesAvailabilityDataSource from
 * ActivityModule.providesPlayServicesAvailabilityDataSource, passing a Context straight through.
 * The binding is unscoped and get() is abstract, so each static call reaches the module, and a
 * null result throws NullPointerException.
 */
package com.welrora.vision.internal;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class PlayServicesAvailabilityDataSourceFactory implements Provider<PlayServicesAvailabilityDataSource> {
  public static PlayServicesAvailabilityDataSource providePlayServicesAvailabilityDataSource(
      ActivityModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesPlayServicesAvailabilityDataSource(context));
  }

  @Override
  public abstract PlayServicesAvailabilityDataSource get();
}

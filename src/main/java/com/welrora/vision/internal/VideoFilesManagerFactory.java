/*
 * Obtains a VideoFilesManager from ActivityModule by passing a Context straight through the static
 * method. get() is abstract here and the binding is unscoped, so each call reaches the module, and
 * a null result throws.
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
public abstract class VideoFilesManagerFactory implements Provider<VideoFilesManager> {
  public static VideoFilesManager provideVideoFilesManager(ActivityModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideVideoFilesManager(context));
  }

  @Override
  public abstract VideoFilesManager get();
}

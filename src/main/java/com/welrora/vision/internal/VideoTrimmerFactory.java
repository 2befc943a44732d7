/*
 * Obtains a VideoTrimmer from ActivityModule with no inputs through the static method, throwing
 * NullPointerException on a null result. get() is abstract and has no body.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class VideoTrimmerFactory implements Provider<VideoTrimmer> {
  public static VideoTrimmer provideVideoTrimmer(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideVideoTrimmer());
  }

  @Override
  public abstract VideoTrimmer get();
}

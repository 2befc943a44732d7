/*
 * Exposes ActivityModule's provideAudioRecorder through a static proxy. Because get() is abstract,
 * callers hand the module to proxyProvideAudioRecorder, which wraps the result in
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
public abstract class AudioRecorderFactory implements Provider {
  @Override
  public abstract Object get();

  public static AudioRecorder proxyProvideAudioRecorder(ActivityModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideAudioRecorder());
  }
}

/*
 * Supplies a TimeProvider from ActivityModule with no inputs, passing the result through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.TimeProvider;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TimestampProviderFactory implements lt2<TimeProvider> {
  @Override
  public TimeProvider get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * Only the module is needed, so this binding does not have to wait on any other factory here.
   */
  public static TimeProvider provideTimestampProvider(ActivityModule instance) {
    return gq2.c(instance.provideTimestampProvider());
  }
}

/*
 * Obtains a NotMrzDetectionWarningInteractor from ScannerModule with no inputs through the static
 * method, throwing NullPointerException if the module returns null. get() is declared abstract and
 * has no body here.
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
public abstract class NotMrzDetectionWarningInteractorFactory implements Provider<NotMrzDetectionWarningInteractor> {
  public static NotMrzDetectionWarningInteractor provideNotMrzDetectionWarningInteractor(
      ScannerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotMrzDetectionWarningInteractor());
  }

  @Override
  public abstract NotMrzDetectionWarningInteractor get();
}

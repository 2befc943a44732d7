/*
 * Obtains the SelfieStepWarningsChecker from SelfieScannerModule. The static proxy takes no
 * arguments beyond the module and wraps the result in Preconditions5.requireNonNullReturn. get()
 * is abstract.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.welrora.vision.internal.di.SelfieScannerModule;

import unnamed.Preconditions5;
import unnamed.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class SelfieStepWarningsCheckerFactory implements Provider {
  @Override
  public abstract Object get();

  public static SelfieStepWarningsChecker proxyProvideSelfieStepWarningsChecker(
      SelfieScannerModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideSelfieStepWarningsChecker());
  }
}

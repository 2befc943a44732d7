/*
 * Obtains the ScanListener for the selfie flow from SelfieScannerModule with no inputs;
 * SelfieScannerCallbackProxyFactory takes a ScanListener as its userCallback argument. get() is
 * abstract, and a null result throws.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.ScanListener;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class SelfieScannerCallbackFactory implements Provider<ScanListener> {
  public static ScanListener provideSelfieScannerCallback(SelfieScannerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSelfieScannerCallback());
  }

  @Override
  public abstract ScanListener get();
}

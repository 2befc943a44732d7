/*
 * Builds the SelfieScannerCallbackProxy by giving SelfieScannerModule a ScanListener, an
 * EventListener of FaceScanError, the selfie ScanAnalytics and a ScanEventLogger. The listener and
 * analytics types are the ones SelfieScannerCallbackFactory and SelfieAnalyticsFactory produce.
 * SelfieScannerFactory passes this proxy type on to the scanner. get() is abstract, and a null
 * proxy throws NullPointerException.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.SelfieScannerCallbackProxy;
import dagger.internal.Preconditions;
import unnamed.ScanEventLogger;
import unnamed.ScanListener;
import unnamed.Provider;
import unnamed.FaceScanError;
import unnamed.ScanStep;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class SelfieScannerCallbackProxyFactory implements Provider<SelfieScannerCallbackProxy> {
  public static SelfieScannerCallbackProxy provideSelfieScannerCallbackProxy(
      SelfieScannerModule instance, ScanListener userCallback,
      EventListener<FaceScanError> faceScanErrorEventListener,
      ScanAnalytics<ScanStep> analytics, ScanEventLogger eventLogger) {
    return Preconditions.checkNotNullFromProvides(instance.provideSelfieScannerCallbackProxy(userCallback, faceScanErrorEventListener, analytics, eventLogger));
  }

  @Override
  public abstract SelfieScannerCallbackProxy get();
}

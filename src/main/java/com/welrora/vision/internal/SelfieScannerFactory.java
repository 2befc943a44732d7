/*
 * Builds the selfie Scanner by forwarding eight inputs, unchanged and in order, to
 * SelfieScannerModule: the ScannerConfiguration, the SelfieScannerCallbackProxy, a StepChannel of
 * ScanStep, a TimeProvider, a ScanEventLogger, the ScanLifecycle, a SignalTrigger and a
 * CoroutineContext named supervisor. It mirrors DocumentScannerFactory, except that the callback
 * proxy takes the second slot where the document side passes its scan config. get() is abstract.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;
import com.welrora.vision.internal.domain.repo.SignalTrigger;

import kotlin.coroutines.CoroutineContext;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.SelfieScannerCallbackProxy;
import dagger.internal.Preconditions;
import unnamed.ScanEventLogger;
import unnamed.Provider;
import unnamed.ScanStep;
import unnamed.TimeProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class SelfieScannerFactory implements Provider<Scanner<ScanStep>> {
  public static Scanner<ScanStep> provideScanner(SelfieScannerModule instance,
      ScannerConfiguration scannerConfiguration,
      SelfieScannerCallbackProxy scanListenerProxy,
      StepChannel<ScanStep> stepChannel, TimeProvider timeProvider,
      ScanEventLogger eventLogger, ScanLifecycle scanLifecycle,
      SignalTrigger signalTrigger, CoroutineContext supervisor) {
    return Preconditions.checkNotNullFromProvides(instance.provideScanner(scannerConfiguration, scanListenerProxy, stepChannel, timeProvider, eventLogger, scanLifecycle, signalTrigger, supervisor));
  }

  @Override
  public abstract Scanner<ScanStep> get();
}

/*
 * Builds the document Scanner by forwarding eight inputs, unchanged and in the same order, to
 * ScannerModule: the ScannerConfiguration, the DocumentScanConfig, the step channel, a
 * TimeProvider, the event logger, the ScanLifecycle, a SignalTrigger and a CoroutineContext. get()
 * has no body here, so this static method is the code path that creates the scanner, and a null
 * scanner throws NullPointerException.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.domain.repo.SignalTrigger;

import kotlin.coroutines.CoroutineContext;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.DocumentScannerStep;
import dagger.internal.Preconditions;
import unnamed.ScanEventLogger;
import unnamed.Provider;
import unnamed.TimeProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class DocumentScannerFactory implements Provider<Scanner<DocumentScannerStep>> {
  public static Scanner<DocumentScannerStep> provideScanner(ScannerModule instance,
      ScannerConfiguration config, DocumentScanConfig docScanConfig,
      StepChannel<DocumentScannerStep> stepChannel, TimeProvider timeProvider,
      ScanEventLogger eventLogger, ScanLifecycle scanLifecycle, SignalTrigger proxyCallback,
      CoroutineContext coroutineContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideScanner$fourthline_vision_release(config, docScanConfig, stepChannel, timeProvider, eventLogger, scanLifecycle, proxyCallback, coroutineContext));
  }

  @Override
  public abstract Scanner<DocumentScannerStep> get();
}

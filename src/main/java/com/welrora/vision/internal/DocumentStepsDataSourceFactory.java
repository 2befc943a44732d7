/*
 * Builds the document StepsDataSource from twelve collaborators through ScannerModule's
 * provideStepsDataSource$fourthline_vision_release. These cover loading, mapping and publishing
 * scan results, frame conversion, step handling, timeouts, shared scan state, the result
 * repository and the coroutine context.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.coroutines.CoroutineContext;

import com.welrora.vision.internal.domain.ScanStateHolder;

import unnamed.CroppingScannerProcessor;
import unnamed.FrameConverter;
import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.ScanConfig;
import unnamed.ScanStepHandler;
import unnamed.ScanTimeoutPolicy;
import unnamed.StepsDataSource;

/**
 * The javax.inject.Named qualifier metadata means this StepsDataSource binding is looked up under
 * a name, separate from any unqualified StepsDataSource binding.
 */
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@ScopeMetadata
public abstract class DocumentStepsDataSourceFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * The two ScanStepHandler arguments are told apart only by position: the general scanStepHandler
   * comes before selfieCrossCheckCompletionHandler. Swapping them still compiles but changes which
   * handler the module receives.
   */
  public static StepsDataSource proxyProvideDocumentStepsDataSource(ScannerModule instance,
      ScannerDataSource<ScanConfig> scannerDataSource, ScanStepsLoader scanStepsLoader,
      ScanResultMapper scanResultMapper, ScanEventPublisher scanEventPublisher,
      CroppingScannerProcessor croppingScannerProcessor, FrameConverter frameConverter,
      ScanStepHandler scanStepHandler, ScanStepHandler selfieCrossCheckCompletionHandler,
      ScanTimeoutPolicy scanTimeoutPolicy, ScanStateHolder scanStateHolder,
      ScanResultRepository scanResultRepository, CoroutineContext coroutineContext) {
    return Preconditions5.requireNonNullReturn(instance.provideStepsDataSource$fourthline_vision_release(scannerDataSource, scanStepsLoader, scanResultMapper, scanEventPublisher, croppingScannerProcessor, frameConverter, scanStepHandler, selfieCrossCheckCompletionHandler, scanTimeoutPolicy, scanStateHolder, scanResultRepository, coroutineContext));
  }
}

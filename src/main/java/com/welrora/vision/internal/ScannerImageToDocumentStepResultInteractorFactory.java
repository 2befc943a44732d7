/*
 * Builds a FrameConverter from ScannerModule, given a processor from Pair<Image, Detection> to
 * ScannerImage. get() is abstract, so the static proxy is used.
 */
package com.welrora.vision.internal;

import android.media.Image;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.Pair;

import unnamed.FrameConverter;
import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.ScannerImage;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public abstract class ScannerImageToDocumentStepResultInteractorFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * Returns the FrameConverter type despite the interactor naming. DocumentStepsDataSourceFactory
   * takes a FrameConverter among its inputs.
   */
  public static FrameConverter proxyProvideScannerImageToDocumentStepResultInteractor(
      ScannerModule instance,
      Processor<Pair<Image, Detection>, ScannerImage> processor) {
    return Preconditions5.requireNonNullReturn(instance.provideScannerImageToDocumentStepResultInteractor$fourthline_vision_release(processor));
  }
}

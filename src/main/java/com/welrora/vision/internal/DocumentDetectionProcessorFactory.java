/*
 * Assembles the CroppingScannerProcessor for document detection by handing four collaborators to
 * ScannerModule's provideDocumentDetectionProcessor. The result goes through
 * Preconditions5.requireNonNullReturn.
 */
package com.welrora.vision.internal;

import android.media.Image;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.Pair;

import unnamed.CroppingScannerProcessor;
import unnamed.Preconditions5;
import unnamed.Provider;
import unnamed.ScannerImage;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public abstract class DocumentDetectionProcessorFactory implements Provider {
  @Override
  public abstract Object get();

  /**
   * Arguments are forwarded in this exact order: the detection handler, the scan result handler,
   * the detection area provider, and the processor typed from Pair<Image, Detection> to
   * ScannerImage. The same processor type is consumed by
   * ScannerImageToDocumentStepResultInteractorFactory.
   */
  public static CroppingScannerProcessor proxyProvideDocumentDetectionProcessor(
      ScannerModule instance, DetectionHandler detectionHandler,
      ScanResultHandler scanResultHandler,
      ScannerDetectionAreaProvider scannerDetectionAreaProvider,
      Processor<Pair<Image, Detection>, ScannerImage> processor) {
    return Preconditions5.requireNonNullReturn(instance.provideDocumentDetectionProcessor(detectionHandler, scanResultHandler, scannerDetectionAreaProvider, processor));
  }
}

/*
 * Supplies an ImageTooDarkConsumer that ScannerModule builds from vision info and a ScanConfig
 * data source, with the result passed through gq2.c.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.ScanConfig;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ImageTooDarkConsumerFactory implements lt2<ImageTooDarkConsumer> {
  @Override
  public ImageTooDarkConsumer get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * Its result is one of the inputs ImageToDocumentDetectionFactory takes.
   */
  public static ImageTooDarkConsumer provideImageTooDarkConsumer(ScannerModule instance,
      VisionInfo visionInfo, ScannerDataSource<ScanConfig> scannerConfig) {
    return gq2.c(instance.provideImageTooDarkConsumer(visionInfo, scannerConfig));
  }
}

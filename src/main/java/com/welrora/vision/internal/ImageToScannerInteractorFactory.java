/*
 * Supplies the processor that turns a pair of camera Image and Detection into a ScannerImage.
 * ActivityModule builds it from an image converter, an image cropper and vision info.
 */
package com.welrora.vision.internal;

import android.media.Image;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.Pair;

import unnamed.ScannerImage;
import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ImageToScannerInteractorFactory implements lt2<Processor<Pair<Image, Detection>, ScannerImage>> {
  @Override
  public Processor<Pair<Image, Detection>, ScannerImage> get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * This processor type is an input to DutchIdlMrzExtractorFactory, so it is built before that
   * extractor.
   */
  public static Processor<Pair<Image, Detection>, ScannerImage> provideImageToScannerImageInteractor(
      ActivityModule instance, ImageConverter imageConverter, ImageCropper imageCropper, VisionInfo visioninfo) {
    return gq2.c(instance.provideImageToScannerImageInteractor(imageConverter, imageCropper, visioninfo));
  }
}

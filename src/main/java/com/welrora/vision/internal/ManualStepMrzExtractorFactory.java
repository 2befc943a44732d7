/*
 * Builds the ManualStepMrzExtractor by passing six collaborators to ScannerModule: the
 * MrzDetectionAreaProvider, the MrzCandidateFilter, the FrameSource, a DetectorWithPlayServices,
 * the MrzCandidateInteractor, and a processor that turns an Image paired with a Detection into a
 * ScannerImage. The qualifier metadata names javax.inject.Named, so the binding is qualified.
 * get() is abstract, which leaves the static method as the building path.
 */
package com.welrora.vision.internal;

import android.media.Image;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.Pair;

import unnamed.DetectorWithPlayServices;
import unnamed.ScannerImage;
import dagger.internal.Preconditions;
import unnamed.Provider;
import unnamed.ManualStepMrzExtractor;

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata
public abstract class ManualStepMrzExtractorFactory implements Provider<ManualStepMrzExtractor> {
  public static ManualStepMrzExtractor provideManualStepMrzExtractor(ScannerModule instance,
      MrzDetectionAreaProvider mrzDetectionAreaProvider,
      MrzCandidateFilter mrzCandidateFilter, FrameSource frameSource,
      DetectorWithPlayServices firebaseDetector,
      MrzCandidateInteractor mrzCandidateInteractor,
      Processor<Pair<Image, Detection>, ScannerImage> imageProcessor) {
    return Preconditions.checkNotNullFromProvides(instance.provideManualStepMrzExtractor(mrzDetectionAreaProvider, mrzCandidateFilter, frameSource, firebaseDetector, mrzCandidateInteractor, imageProcessor));
  }

  @Override
  public abstract ManualStepMrzExtractor get();
}

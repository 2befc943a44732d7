/*
 * Builds the AutomaticStepInteractor for selfie ScanStep values by passing ten collaborators to
 * SelfieScannerModule in the order declared: step controller, analytics tracker, selfie detector,
 * image converter, step scheduler, face detector, liveness checker, camera controller, step
 * listener and face detection processor. Its qualifier metadata names javax.inject.Named, so
 * consumers must request it under the matching name. get() is abstract, leaving this static method
 * as the construction path, and a null result throws NullPointerException.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieScannerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.SelfieStepListener;
import unnamed.SelfieFaceDetector;
import unnamed.FaceDetectionProcessor;
import unnamed.Provider;
import unnamed.ScanStep;
import unnamed.SelfieLivenessChecker;

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata
public abstract class SelfieAutomaticStepInteractorFactory implements Provider<AutomaticStepInteractor<ScanStep>> {
  public static AutomaticStepInteractor<ScanStep> provideSelfieAutomaticStepInteractor(
      SelfieScannerModule instance, AutomaticStepController automaticStepController,
      AnalyticsTracker analyticsTracker, SelfieDetector selfieDetector,
      SelfieImageConverter selfieImageConverter, StepScheduler stepScheduler,
      SelfieFaceDetector firebaseFaceDetector,
      SelfieLivenessChecker selfieLivenessChecker,
      SelfieCameraController cameraController, SelfieStepListener stepListener,
      FaceDetectionProcessor faceDetectionProcessor) {
    return Preconditions.checkNotNullFromProvides(instance.provideSelfieAutomaticStepInteractor(automaticStepController, analyticsTracker, selfieDetector, selfieImageConverter, stepScheduler, firebaseFaceDetector, selfieLivenessChecker, cameraController, stepListener, faceDetectionProcessor));
  }

  @Override
  public abstract AutomaticStepInteractor<ScanStep> get();
}

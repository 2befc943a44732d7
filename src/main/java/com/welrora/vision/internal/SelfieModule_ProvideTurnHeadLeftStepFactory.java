/*
 * Supplies the turn-head-left ScanStep for the selfie flow. The static method passes step
 * instructions, a warnings checker, a face image extractor, a head pose checker, a step timer and
 * a face frame analyzer to the module in that order. It returns the result through
 * InjectionChecks.checkNotNullFromProvides.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.FaceFrameAnalyzer;
import unnamed.FaceImageExtractor;
import unnamed.InjectionChecks;
import unnamed.InstanceProvider;
import unnamed.SelfieScanResult;

/**
 * Records a javax.inject.Named qualifier, which matters because SelfieComponentImpl builds three
 * ScanStep<SelfieScanResult> values, so the type alone does not pick out this one.
 */
@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata
public final class SelfieModule_ProvideTurnHeadLeftStepFactory implements InstanceProvider {
    public static ScanStep<SelfieScanResult> provideTurnHeadLeftStep(SelfieModule module,
            StepInstructions stepInstructions, WarningsChecker warningsChecker, FaceImageExtractor faceImageExtractor,
            HeadPoseChecker headPoseChecker, StepTimer stepTimer, FaceFrameAnalyzer faceFrameAnalyzer) {
        return InjectionChecks.checkNotNullFromProvides(module.provideTurnHeadLeftStep(stepInstructions,
                warningsChecker, faceImageExtractor, headPoseChecker, stepTimer, faceFrameAnalyzer));
    }

    // Not used as a provider; the component calls the static method directly.
    @Override
    public Object get() {
        throw new AbstractMethodError();
    }
}

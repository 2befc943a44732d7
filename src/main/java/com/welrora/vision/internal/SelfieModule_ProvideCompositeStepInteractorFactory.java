/*
 * Supplies the CompositeStepInteractor for the selfie flow. The static method hands the
 * SelfieSteps to the module and returns the result through
 * InjectionChecks.checkNotNullFromProvides. In VisionComponent its output feeds the selfie scanner
 * engine, and the SelfieSteps it receives carry the face, turn-left and turn-right steps.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.CompositeStepInteractor;
import unnamed.InjectionChecks;
import unnamed.InstanceProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SelfieModule_ProvideCompositeStepInteractorFactory implements InstanceProvider {
    public static CompositeStepInteractor provideCompositeStepInteractor(SelfieModule module, SelfieSteps steps) {
        return InjectionChecks.checkNotNullFromProvides(module.provideCompositeStepInteractor(steps));
    }

    // Not used as a provider; the component calls the static method directly.
    @Override
    public Object get() {
        throw new AbstractMethodError();
    }
}

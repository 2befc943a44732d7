/*
 * Supplies the warnings checker for the turn-head-left step. The static method asks the module for
 * it with no inputs and returns it through InjectionChecks.checkNotNullFromProvides.
 * VisionComponent calls it inline inside turnHeadLeftStep(), so each step it builds comes with a
 * fresh call to the module.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.di.SelfieModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.InjectionChecks;
import unnamed.InstanceProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SelfieModule_ProvideTurnHeadLeftStepWarningsCheckerFactory implements InstanceProvider {
    public static WarningsChecker provideTurnHeadLeftStepWarningsChecker(SelfieModule module) {
        return InjectionChecks.checkNotNullFromProvides(module.provideTurnHeadLeftStepWarningsChecker());
    }

    // Not used as a provider; the component calls the static method directly.
    @Override
    public Object get() {
        throw new AbstractMethodError();
    }
}

/*
 * Supplies the coroutine context both as a provider object and through a static method; get() and
 * provideCoroutineContext both ask the module and pass the result through
 * InjectionChecks.checkNotNullFromProvides. VisionComponent stores the provider from create() for
 * the sensor sources and the focus manager, while its private helpers call the static method
 * directly.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.coroutines.CoroutineContext;

import unnamed.InjectionChecks;
import unnamed.InstanceProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class VisionModule_ProvideCoroutineContextFactory implements InstanceProvider {
    private final VisionModule module;

    public VisionModule_ProvideCoroutineContextFactory(VisionModule module) {
        this.module = module;
    }

    @Override
    public CoroutineContext get() {
        return provideCoroutineContext(module);
    }

    public static VisionModule_ProvideCoroutineContextFactory create(VisionModule module) {
        return new VisionModule_ProvideCoroutineContextFactory(module);
    }

    public static CoroutineContext provideCoroutineContext(VisionModule module) {
        return InjectionChecks.checkNotNullFromProvides(module.provideCoroutineContext());
    }
}

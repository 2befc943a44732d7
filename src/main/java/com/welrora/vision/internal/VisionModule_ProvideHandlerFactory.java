/*
 * Turns a HandlerThread into a Handler through the module. This works either as a provider that
 * holds the module and a HandlerThread provider, or through the static provideHandler. Each get()
 * first pulls a HandlerThread from handlerThreadProvider and then asks the module, so what that
 * provider returns on each call decides which thread the Handler is built from.
 */
package com.welrora.vision.internal;

import android.os.Handler;
import android.os.HandlerThread;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.InjectionChecks;
import unnamed.InstanceProvider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class VisionModule_ProvideHandlerFactory implements InstanceProvider {
    private final VisionModule module;
    private final InstanceProvider<HandlerThread> handlerThreadProvider;

    public VisionModule_ProvideHandlerFactory(VisionModule module, InstanceProvider<HandlerThread> handlerThreadProvider) {
        this.module = module;
        this.handlerThreadProvider = handlerThreadProvider;
    }

    @Override
    public Handler get() {
        // The HandlerThread is fetched on every get(), not once at construction.
        return provideHandler(module, handlerThreadProvider.get());
    }

    public static VisionModule_ProvideHandlerFactory create(VisionModule module,
            InstanceProvider<HandlerThread> handlerThreadProvider) {
        return new VisionModule_ProvideHandlerFactory(module, handlerThreadProvider);
    }

    public static Handler provideHandler(VisionModule module, HandlerThread thread) {
        return InjectionChecks.checkNotNullFromProvides(module.provideHandler(thread));
    }
}

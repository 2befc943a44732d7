/*
 * Supplies the Display that CameraModule derives from a Context, fetching the Context from its
 * provider at each get(). The binding is unscoped, so repeated get() calls return whatever the
 * module yields each time. CameraInfoProviderFactory takes a Display of this type as its second
 * input.
 */
package com.welrora.vision.internal;

import android.content.Context;
import android.view.Display;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class DisplayFactory implements Provider<Display> {
  private final CameraModule module;

  private final Provider<Context> contextProvider;

  public DisplayFactory(CameraModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Display get() {
    return provideDisplay(module, contextProvider.get());
  }

  public static DisplayFactory create(CameraModule module, Provider<Context> contextProvider) {
    return new DisplayFactory(module, contextProvider);
  }

  public static Display provideDisplay(CameraModule instance, Context context) {
    // A null Display from the module fails here rather than later in its consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideDisplay(context));
  }
}

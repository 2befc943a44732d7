/*
 * Supplies the CameraManager by handing a Context from its provider to
 * CameraModule.provideCameraManager. The scope annotation carries no value, so this binding is
 * unscoped and every get() asks the module again. CameraInfoProviderFactory consumes a
 * CameraManager of this type.
 */
package com.welrora.vision.internal;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CameraManagerFactory implements Provider<CameraManager> {
  private final CameraModule module;

  private final Provider<Context> contextProvider;

  public CameraManagerFactory(CameraModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CameraManager get() {
    return provideCameraManager(module, contextProvider.get());
  }

  public static CameraManagerFactory create(CameraModule module,
      Provider<Context> contextProvider) {
    return new CameraManagerFactory(module, contextProvider);
  }

  public static CameraManager provideCameraManager(CameraModule instance, Context context) {
    // Rejects a null from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCameraManager(context));
  }
}

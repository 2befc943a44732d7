/*
 * Builds a Camera2Controller by calling CameraModule.provideCamera2 with a camera manager, a
 * handler and a CameraInfo, and passes the result through gq2.c. The module is stored once at
 * construction. The three inputs are held as lt2 providers and read on each get() call. Callers
 * that already hold the three values can use the static provideCamera2 and skip the providers.
 */
package com.welrora.vision.internal;

import android.hardware.camera2.CameraManager;
import android.os.Handler;

import com.welrora.vision.internal.camera.Camera2Controller;
import com.welrora.vision.internal.camera.CameraInfo;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class Camera2Factory implements lt2<Camera2Controller> {
  private final CameraModule module;

  private final lt2<CameraManager> cameraManagerProvider;

  private final lt2<Handler> handlerProvider;

  private final lt2<CameraInfo> cameraProvider;

  public Camera2Factory(CameraModule module, lt2<CameraManager> cameraManagerProvider,
      lt2<Handler> handlerProvider, lt2<CameraInfo> cameraProvider) {
    this.module = module;
    this.cameraManagerProvider = cameraManagerProvider;
    this.handlerProvider = handlerProvider;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public Camera2Controller get() {
    // Every call reads the providers in the order manager, handler, camera info; nothing is cached
    // in this class.
    return provideCamera2(module, cameraManagerProvider.get(), handlerProvider.get(), cameraProvider.get());
  }

  public static Camera2Factory create(CameraModule module,
      lt2<CameraManager> cameraManagerProvider, lt2<Handler> handlerProvider,
      lt2<CameraInfo> cameraProvider) {
    return new Camera2Factory(module, cameraManagerProvider, handlerProvider, cameraProvider);
  }

  public static Camera2Controller provideCamera2(CameraModule instance, CameraManager cameraManager,
      Handler handler, CameraInfo cameraInfo) {
    return gq2.c(instance.provideCamera2(cameraManager, handler, cameraInfo));
  }
}

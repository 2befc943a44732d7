/*
 * Supplies a CameraFocusManager that CameraModule builds from a Camera2Controller and a
 * CoroutineContext, both drawn from providers held since construction. get() fetches the
 * controller first, then the context, and passes them in that order to the module. The static
 * provideCameraFocusManager does the same work for callers that already hold both values. No
 * instance is cached here, so each get() makes a new module call.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.camera.Camera2Controller;
import com.welrora.vision.internal.camera.CameraFocusManager;

import kotlin.coroutines.CoroutineContext;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class CameraFocusManagerFactory implements Provider<CameraFocusManager> {
  private final CameraModule module;

  /**
   * Holds the Camera2Controller provider; its value becomes the module's first argument, which is
   * named cameraAnalyzer.
   */
  private final Provider<Camera2Controller> cameraAnalyzerProvider;

  private final Provider<CoroutineContext> coroutineContextProvider;

  public CameraFocusManagerFactory(CameraModule module,
      Provider<Camera2Controller> cameraAnalyzerProvider,
      Provider<CoroutineContext> coroutineContextProvider) {
    this.module = module;
    this.cameraAnalyzerProvider = cameraAnalyzerProvider;
    this.coroutineContextProvider = coroutineContextProvider;
  }

  @Override
  public CameraFocusManager get() {
    return provideCameraFocusManager(module, cameraAnalyzerProvider.get(), coroutineContextProvider.get());
  }

  public static CameraFocusManagerFactory create(CameraModule module,
      Provider<Camera2Controller> cameraAnalyzerProvider,
      Provider<CoroutineContext> coroutineContextProvider) {
    return new CameraFocusManagerFactory(module, cameraAnalyzerProvider, coroutineContextProvider);
  }

  public static CameraFocusManager provideCameraFocusManager(CameraModule instance,
      Camera2Controller cameraAnalyzer, CoroutineContext coroutineContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideCameraFocusManager(cameraAnalyzer, coroutineContext));
  }
}

/*
 * Supplies a CameraInfoProvider that CameraModule builds from the CameraManager, the current
 * Display and a VisionConfig. Each of the three inputs comes from its own provider and is resolved
 * only when get() is called, and the results go straight to provideCameraInfoProvider.
 * ImageReaderFactory in this package takes a CameraInfoProvider of this type as its input.
 */
package com.welrora.vision.internal;

import android.hardware.camera2.CameraManager;
import android.view.Display;

import com.welrora.vision.internal.camera.CameraInfoProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class CameraInfoProviderFactory implements Provider<CameraInfoProvider> {
  private final CameraModule module;

  private final Provider<CameraManager> cameraManagerProvider;

  private final Provider<Display> displayProvider;

  /**
   * Despite the deviceInfo name, this supplies a VisionConfig, which is passed as the module's
   * third argument.
   */
  private final Provider<VisionConfig> deviceInfoProvider;

  public CameraInfoProviderFactory(CameraModule module,
      Provider<CameraManager> cameraManagerProvider, Provider<Display> displayProvider,
      Provider<VisionConfig> deviceInfoProvider) {
    this.module = module;
    this.cameraManagerProvider = cameraManagerProvider;
    this.displayProvider = displayProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public CameraInfoProvider get() {
    // Arguments are evaluated left to right. A provider that throws therefore stops the later ones
    // from being asked, and the module is never called.
    return provideCameraInfoProvider(module, cameraManagerProvider.get(), displayProvider.get(), deviceInfoProvider.get());
  }

  public static CameraInfoProviderFactory create(CameraModule module,
      Provider<CameraManager> cameraManagerProvider, Provider<Display> displayProvider,
      Provider<VisionConfig> deviceInfoProvider) {
    return new CameraInfoProviderFactory(module, cameraManagerProvider, displayProvider, deviceInfoProvider);
  }

  public static CameraInfoProvider provideCameraInfoProvider(CameraModule instance,
      CameraManager cameraManager, Display display, VisionConfig deviceInfo) {
    return Preconditions.checkNotNullFromProvides(instance.provideCameraInfoProvider(cameraManager, display, deviceInfo));
  }
}

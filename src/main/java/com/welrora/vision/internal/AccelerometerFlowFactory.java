/*
 * Supplies an AccelerometerFlow by taking a CoroutineContext and a SensorManager from two upstream
 * providers and passing both to SensorModule.provideAccelerometerFlow. The constructor and
 * create() only store the module and the providers, so nothing is fetched until get() runs. Every
 * get() resolves both providers again and calls the module again. The singleton scope recorded in
 * the annotations is therefore not applied by this class itself.
 */
package com.welrora.vision.internal;

import android.hardware.SensorManager;

import com.welrora.vision.internal.datasource.sensor.AccelerometerFlow;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.coroutines.CoroutineContext;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class AccelerometerFlowFactory implements Provider<AccelerometerFlow> {
  private final SensorModule module;

  private final Provider<CoroutineContext> coroutineContextProvider;

  private final Provider<SensorManager> sensorManagerProvider;

  public AccelerometerFlowFactory(SensorModule module,
      Provider<CoroutineContext> coroutineContextProvider,
      Provider<SensorManager> sensorManagerProvider) {
    this.module = module;
    this.coroutineContextProvider = coroutineContextProvider;
    this.sensorManagerProvider = sensorManagerProvider;
  }

  @Override
  public AccelerometerFlow get() {
    return provideAccelerometerFlow(module, coroutineContextProvider.get(), sensorManagerProvider.get());
  }

  public static AccelerometerFlowFactory create(SensorModule module,
      Provider<CoroutineContext> coroutineContextProvider,
      Provider<SensorManager> sensorManagerProvider) {
    return new AccelerometerFlowFactory(module, coroutineContextProvider, sensorManagerProvider);
  }

  public static AccelerometerFlow provideAccelerometerFlow(SensorModule instance,
      CoroutineContext coroutineContext, SensorManager sensorManager) {
    // A null from the module method surfaces here as a NullPointerException instead of reaching
    // the flow's consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideAccelerometerFlow(coroutineContext, sensorManager));
  }
}

/*
 * Supplies an IsSteadyDataSource that SensorModule builds from a CoroutineContext, a GyroscopeFlow
 * and an AccelerometerFlow. The two flow types are the ones GyroscopeFlowFactory and
 * AccelerometerFlowFactory produce. A get() here asks first for the context, then the gyroscope
 * flow, then the accelerometer flow. The factory keeps only the module and the three providers, so
 * each get() repeats the whole chain and calls the module again.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.datasource.IsSteadyDataSource;
import com.welrora.vision.internal.datasource.sensor.AccelerometerFlow;
import com.welrora.vision.internal.datasource.sensor.GyroscopeFlow;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlin.coroutines.CoroutineContext;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class IsSteadyDataSourceFactory implements Provider<IsSteadyDataSource> {
  private final SensorModule module;

  private final Provider<CoroutineContext> coroutineContextProvider;

  private final Provider<GyroscopeFlow> gyroscopeSourceProvider;

  private final Provider<AccelerometerFlow> accelerometerSourceProvider;

  public IsSteadyDataSourceFactory(SensorModule module,
      Provider<CoroutineContext> coroutineContextProvider,
      Provider<GyroscopeFlow> gyroscopeSourceProvider,
      Provider<AccelerometerFlow> accelerometerSourceProvider) {
    this.module = module;
    this.coroutineContextProvider = coroutineContextProvider;
    this.gyroscopeSourceProvider = gyroscopeSourceProvider;
    this.accelerometerSourceProvider = accelerometerSourceProvider;
  }

  @Override
  public IsSteadyDataSource get() {
    // If the gyroscope provider throws, the accelerometer provider is never asked and the module
    // is not called.
    return provideIsSteadyDataSource(module, coroutineContextProvider.get(), gyroscopeSourceProvider.get(), accelerometerSourceProvider.get());
  }

  public static IsSteadyDataSourceFactory create(SensorModule module,
      Provider<CoroutineContext> coroutineContextProvider,
      Provider<GyroscopeFlow> gyroscopeSourceProvider,
      Provider<AccelerometerFlow> accelerometerSourceProvider) {
    return new IsSteadyDataSourceFactory(module, coroutineContextProvider, gyroscopeSourceProvider, accelerometerSourceProvider);
  }

  public static IsSteadyDataSource provideIsSteadyDataSource(SensorModule instance,
      CoroutineContext coroutineContext, GyroscopeFlow gyroscopeSource,
      AccelerometerFlow accelerometerSource) {
    // The module receives the gyroscope flow before the accelerometer flow, matching its parameter
    // order. Swapping them would not compile, because the two types differ.
    return Preconditions.checkNotNullFromProvides(instance.provideIsSteadyDataSource(coroutineContext, gyroscopeSource, accelerometerSource));
  }
}

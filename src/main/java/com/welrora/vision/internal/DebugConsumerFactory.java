/*
 * Supplies a DebugConsumer from SensorModule with no other dependencies, either through get() on a
 * stored module or through the static provideDebugConsumer. Each call reaches the module again,
 * because the singleton scope in the annotations is not enforced by this class. A null result
 * fails with a NullPointerException.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Preconditions;
import unnamed.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class DebugConsumerFactory implements Provider<DebugConsumer> {
  private final SensorModule module;

  public DebugConsumerFactory(SensorModule module) {
    this.module = module;
  }

  @Override
  public DebugConsumer get() {
    return provideDebugConsumer(module);
  }

  public static DebugConsumerFactory create(SensorModule module) {
    return new DebugConsumerFactory(module);
  }

  public static DebugConsumer provideDebugConsumer(SensorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDebugConsumer());
  }
}

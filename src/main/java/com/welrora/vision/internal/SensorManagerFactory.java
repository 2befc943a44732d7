/*
 * Supplies an Android SensorManager by handing a Context to ActivityModule. The module is kept in
 * a field, and the Context is read from its lt2 provider on each get() call. The create method and
 * the constructor do the same wiring.
 */
package com.welrora.vision.internal;

import android.content.Context;
import android.hardware.SensorManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SensorManagerFactory implements lt2<SensorManager> {
  private final ActivityModule module;

  private final lt2<Context> contextProvider;

  public SensorManagerFactory(ActivityModule module, lt2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SensorManager get() {
    // Nothing is cached here, so each call goes back to both the context provider and the module.
    return provideSensorManager(module, contextProvider.get());
  }

  public static SensorManagerFactory create(ActivityModule module,
      lt2<Context> contextProvider) {
    return new SensorManagerFactory(module, contextProvider);
  }

  public static SensorManager provideSensorManager(ActivityModule instance, Context context) {
    return gq2.c(instance.provideSensorManager(context));
  }
}

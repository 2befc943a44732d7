/*
 * Supplies a SignalTrigger from ServiceModule's provideTriggerRepository. Both get() and the
 * static proxy call the module and pass the result through Preconditions5.requireNonNullReturn.
 */
package com.welrora.vision.internal;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import com.welrora.vision.internal.domain.repo.SignalTrigger;

import unnamed.Preconditions5;
import unnamed.Provider;

/**
 * The Singleton scope is recorded as metadata. Because nothing is stored here, each get() reaches
 * the module, so a single shared instance depends on the holder.
 */
@QualifierMetadata
@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
public final class TriggerRepositoryFactory implements Provider {
  private final ServiceModule module;

  public TriggerRepositoryFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SignalTrigger get() {
    return proxyProvideTriggerRepository(module);
  }

  public static TriggerRepositoryFactory create(ServiceModule module) {
    return new TriggerRepositoryFactory(module);
  }

  /**
   * Returns the SignalTrigger type, not a repository type, so injection sites depend on
   * SignalTrigger.
   */
  public static SignalTrigger proxyProvideTriggerRepository(ServiceModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideTriggerRepository());
  }
}

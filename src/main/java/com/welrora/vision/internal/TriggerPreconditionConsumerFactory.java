/*
 * Supplies a TriggerPreconditionConsumer that ActivityModule builds from a SignalTrigger,
 * returning the result through gq2.c.
 */
package com.welrora.vision.internal;

import com.welrora.vision.internal.domain.TriggerPreconditionConsumer;
import com.welrora.vision.internal.domain.repo.SignalTrigger;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.gq2;
import unnamed.lt2;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TriggerPreconditionConsumerFactory implements lt2<TriggerPreconditionConsumer> {
  @Override
  public TriggerPreconditionConsumer get() {
    // Holds no module; provision goes through the static method.
    throw new UnsupportedOperationException();
  }

  /**
   * The SignalTrigger comes from the caller unchanged. Since get() always throws, callers must use
   * this method with the module in hand.
   */
  public static TriggerPreconditionConsumer provideTriggerPreconditionConsumer(
      ActivityModule instance, SignalTrigger signalTrigger) {
    return gq2.c(instance.provideTriggerPreconditionConsumer(signalTrigger));
  }
}

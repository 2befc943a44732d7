/*
 * Supplies the Context held by ActivityModule to a Dagger graph. get() delegates to the static
 * proxy, which calls provideContext and passes the result through
 * Preconditions5.requireNonNullReturn.
 */
package com.welrora.vision.internal;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unnamed.Preconditions5;
import unnamed.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ContextFactory implements Provider {
  private final ActivityModule module;

  public ContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module);
  }

  public static ContextFactory create(ActivityModule module) {
    return new ContextFactory(module);
  }

  /**
   * Static route for callers that hold the module but no factory. get() also lands here, so both
   * paths share the same wrapping.
   */
  public static Context proxyProvideContext(ActivityModule instance) {
    return Preconditions5.requireNonNullReturn(instance.provideContext());
  }
}

/*
 * Supplies the initializer for ServiceContext's lazy holder: invoke creates a new, empty
 * AtomicReference, and the lazy delegate calls it once, on first access.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServiceContext$Companion$mContext$2 extends Lambda<AtomicReference<Context>> implements Function0<AtomicReference<Context>> {
   /**
    * Single shared instance handed to LazyKt.lazy; it holds no state.
    */
   public static final ServiceContext$Companion$mContext$2 INSTANCE = new ServiceContext$Companion$mContext$2();

   public ServiceContext$Companion$mContext$2() {
      super(0);
   }

   @Override
   public final AtomicReference<Context> invoke() {
      return new AtomicReference<>();
   }
}

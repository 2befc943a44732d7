/*
 * Holds one process-wide Android Context in an AtomicReference that is created lazily on first
 * use. The static get and set delegate to the companion, which reaches the reference through the
 * lazy delegate. set must run before get, because get on an empty reference fails the Kotlin
 * not-null check and throws NullPointerException.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ServiceContext {

    /**
     * Built by LazyKt.lazy in its default synchronized mode, so concurrent first calls share one
     * reference.
     */
    public static final Lazy<AtomicReference<Context>> mContext$delegate =
            LazyKt.lazy(ServiceContext$Companion$mContext$2.INSTANCE);
    public static final Companion companion = new Companion(null);

    public static final Context get() {
        return companion.get();
    }

    public static final void set(Context context) {
        companion.set(context);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Called with null by the companion field initializer; it only runs the no-argument
         * constructor.
         */
        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final AtomicReference<Context> getMContext() {

            Lazy<AtomicReference<Context>> delegate = ServiceContext.mContext$delegate;
            return delegate.getValue();
        }

        public final Context get() {

            Object value = this.getMContext().get();
            Intrinsics.checkNotNullExpressionValue(value, "mContext.get()");
            return (Context) value;
        }

        public final void set(Context context) {
            // A null context is rejected with NullPointerException before it reaches the
            // reference.
            Intrinsics.checkNotNullParameter(context, "context");
            this.getMContext().set(context);
        }
    }
}

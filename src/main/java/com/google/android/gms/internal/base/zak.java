/*
 * Caches Drawable values under Object keys, built with SizedCache argument 10.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.SizedCache;

public final class zak extends SizedCache<Object, Drawable> {
    public zak() {
        super(10);
    }
}

/*
 * Stand-in for com.google.android.gms.internal.mlkit_vision_face.zzu, an internal of Google's ML
 * Kit face detection SDK (no package registry serves a matching version): builds the
 * "ClassName{name=value, ...}" text of a face class's toString, in the order the values are added.
 * Arrays print their elements.
 */
package com.google.android.gms.internal.mlkit_vision_face;

import java.util.Arrays;

public final class zzu {
    private final StringBuilder mText;
    private boolean mFirst = true;

    zzu(String className) {
        mText = new StringBuilder(className).append('{');
    }

    public zzu zza(String name, Object value) {
        String shown = value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
        return add(name, shown);
    }

    public zzu zzd(String name, int value) {
        return add(name, String.valueOf(value));
    }

    private zzu add(String name, String value) {
        if (!mFirst) {
            mText.append(", ");
        }
        mFirst = false;
        mText.append(name).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return mText.toString() + '}';
    }
}

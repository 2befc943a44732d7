/*
 * Stand-in for com.google.android.gms.internal.mlkit_vision_face.zzv, an internal of Google's ML
 * Kit face detection SDK (no package registry serves a matching version): starts a zzu, the
 * "ClassName{name=value, ...}" text builder of the face classes' toString.
 */
package com.google.android.gms.internal.mlkit_vision_face;

public final class zzv {
    private zzv() {
    }

    public static zzu zza(String className) {
        return new zzu(className);
    }
}

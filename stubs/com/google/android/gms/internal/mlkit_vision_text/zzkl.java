/*
 * Stand-in for com.google.android.gms.internal.mlkit_vision_text.zzkl, an internal of Google's ML
 * Kit text recognition SDK (no package registry serves a matching version): the type of the
 * text recognizer's event sink; the app's DefaultSink is its one instance and adds nothing to it.
 */
package com.google.android.gms.internal.mlkit_vision_text;

public interface zzkl {
}

package unnamed

// True when the Android framework classes can be loaded.
val ANDROID_DETECTED: Boolean = runCatching {
    // Any throwable from loading, not only ClassNotFoundException, means not detected.
    Class.forName("android.os.Build")
}.isSuccess

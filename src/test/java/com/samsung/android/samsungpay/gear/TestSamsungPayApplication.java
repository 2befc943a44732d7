package com.samsung.android.samsungpay.gear;

import android.content.ContentProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;

import sun.misc.Unsafe;

import standin.device.AndroidKeyStoreProvider;

/**
 * The Application under Robolectric (it takes a class named Test + the manifest's Application in
 * the same package): the manifest's SamsungPayApplication, on a device that has what the platform
 * gives an installed app before its onCreate: the keystore, the package's code and native library
 * paths, and the app's own content providers, created from the manifest. Its HttpURLConnection
 * sends PATCH, as Android's does; the JVM's knows the other methods only.
 */
public class TestSamsungPayApplication extends SamsungPayApplication {

    @Override
    public void onCreate() {
        AndroidKeyStoreProvider.install();
        allowPatch();
        ApplicationInfo info = getApplicationInfo();
        if (info.sourceDir == null) {
            info.sourceDir = new File(info.dataDir, "base.apk").getPath();
        }
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
        }
        installProviders();
        super.onCreate();
    }

    private static void allowPatch() {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Field field = HttpURLConnection.class.getDeclaredField("methods");
            Object base = unsafe.staticFieldBase(field);
            long offset = unsafe.staticFieldOffset(field);
            String[] methods = (String[]) unsafe.getObject(base, offset);
            if (!Arrays.asList(methods).contains("PATCH")) {
                String[] withPatch = Arrays.copyOf(methods, methods.length + 1);
                withPatch[methods.length] = "PATCH";
                unsafe.putObject(base, offset, withPatch);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void installProviders() {
        try {
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            if (pkg.providers == null) {
                return;
            }
            for (ProviderInfo provider : pkg.providers) {
                Class<? extends ContentProvider> type = Class.forName(provider.name).asSubclass(ContentProvider.class);
                Robolectric.buildContentProvider(type).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

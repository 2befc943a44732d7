package com.samsung.android.samsungpaygearsdk;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The platform's signature check by uid, which Robolectric answers "match" for any two uids: the
 * packages of each uid (this app for its own uid) are compared by their signatures.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SignatureCheckingPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected int checkSignatures(int uid1, int uid2) {
        String first = packageOf(uid1);
        String second = packageOf(uid2);
        if (first == null || second == null) {
            return PackageManager.SIGNATURE_UNKNOWN_PACKAGE;
        }
        return checkSignatures(first, second);
    }

    private String packageOf(int uid) {
        if (uid == Process.myUid()) {
            return RuntimeEnvironment.getApplication().getPackageName();
        }
        String[] packages = getPackagesForUid(uid);
        return packages == null || packages.length == 0 ? null : packages[0];
    }
}

/*
 * Installs a second package on the Robolectric phone that is signed with a different key from this
 * app, and maps a uid to it, so a test can make binder calls look as if they come from another
 * signer.
 */
package com.samsung.android.samsungpaygearsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Set-up of this package's tests: another app on the phone, signed with another key than this app. */
final class PartnerApps {
    private PartnerApps() {
    }

    static void installOtherSigned(String packageName, int uid) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The app's own package info is edited in place so that the two packages' signatures are
        // known to differ.
        PackageInfo own = pm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        own.signatures = new Signature[] {new Signature("0a0b0c")};
        PackageInfo other = new PackageInfo();
        other.packageName = packageName;
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = packageName;
        other.applicationInfo.uid = uid;
        other.signatures = new Signature[] {new Signature("0d0e0f")};
        pm.installPackage(other);
        // Maps the uid to the package, so a binder call made with that calling uid is seen as
        // coming from it.
        pm.setPackagesForUid(uid, packageName);
    }
}

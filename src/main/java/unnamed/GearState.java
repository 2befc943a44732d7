/*
 * Holds shared status for the Gear side in one lazily created instance: version, readiness,
 * install status, environment, revision, a checked flag and a numeric state. Every static getter
 * and setter goes through getInstance(), so whichever is called first creates the instance with
 * the constructor's defaults. Only setGearVersion does more than write its field, also saving a
 * new non-empty version through SharedPrefsManager.
 */
package unnamed;

import android.text.TextUtils;

public class GearState
{
    public static GearState instance = null;

    public int versionCode;
    public String versionName;
    public boolean ready;
    public InstallStatus installStatus;
    public String gearVersion;
    public boolean checked;
    public int revision;
    public Environment2 environment;
    public int state;

    public enum InstallStatus
    {
        UNKNOWN, INSTALLED, NOT_INSTALLED;

        InstallStatus() {
        }
    }

    public enum Environment2
    {
        PROD, STG, PROD_STG;

        Environment2() {
        }
    }

    /**
     * Defaults that readers see before any setter runs: version code 0, empty strings, not ready,
     * not checked, install status UNKNOWN, environment PROD, revision and state 0.
     */
    public GearState() {
        versionCode = 0;
        versionName = "";
        ready = false;
        installStatus = InstallStatus.UNKNOWN;
        gearVersion = "";
        checked = false;
        revision = 0;
        environment = Environment2.PROD;
        state = 0;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; every later call
     * returns that same object.
     */
    public static synchronized GearState getInstance() {
        if (GearState.instance == null) {
            GearState.instance = new GearState();
        }
        return GearState.instance;
    }

    public static InstallStatus getInstallStatus() {
        return getInstance().installStatus;
    }

    public static int getState() {
        return getInstance().state;
    }

    public static int getVersionCode() {
        return getInstance().versionCode;
    }

    public static String getGearVersion() {
        return getInstance().gearVersion;
    }

    public static int getRevision() {
        return getInstance().revision;
    }

    public static Environment2 getEnvironment() {
        return getInstance().environment;
    }

    public static boolean isChecked() {
        return getInstance().checked;
    }

    public static boolean isReady() {
        return getInstance().ready;
    }

    public static void setChecked(final boolean checked) {
        getInstance().checked = checked;
    }

    public static void setReady(final boolean ready) {
        getInstance().ready = ready;
    }

    public static void setState(final int state) {
        getInstance().state = state;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so passing the current value changes nothing. A
     * changed value is stored even when null or empty, but it is saved to SharedPrefsManager only
     * when non-empty; for example, going from "1.2" to an empty string clears the field yet leaves
     * "1.2" saved.
     */
    public static void setGearVersion(final String version) {
        if (!TextUtils.equals(version, getInstance().gearVersion)) {
            getInstance().gearVersion = version;
            if (!TextUtils.isEmpty(version)) {
                SharedPrefsManager.getInstance().setCurrGearVersion(version);
            }
        }
    }

    public static void setEnvironment(final String s) {
        if ("".equals(s)) {
            getInstance().environment = Environment2.STG;
        }
        else if ("".equals(s)) {
            getInstance().environment = Environment2.PROD_STG;
        }
        else {
            getInstance().environment = Environment2.PROD;
        }
    }

    public static void setInstallStatus(final InstallStatus installStatus) {
        getInstance().installStatus = installStatus;
    }

    public static void setRevision(final int revision) {
        getInstance().revision = revision;
    }

    /**
     * Name and code are written as two separate assignments rather than one atomic update.
     */
    public static void setVersion(final String versionName, final int versionCode) {
        getInstance().versionName = versionName;
        getInstance().versionCode = versionCode;
    }
}

package com.samsung.android.samsungpay.gear.payfw.tzsvc;

/**
 * Where a trusted application lives and what it accepts: its technology ("tee"), its commands,
 * the UUID and file of its image on LSI/BF chipsets, and the root, process and file of its image
 * on QC chipsets.
 */
public class TAInfo {
    public static final boolean bQC = TaNameHelperUtil.bQC;
    public static final boolean bBF = TaNameHelperUtil.bBF;

    public final String mTechnology;
    public final TACommands mCommands;
    public final String mUuid;
    public final String mPath;
    public final String mQcRoot;
    public final String mQcProcess;
    public final String mQcPath;

    public TAInfo(String technology, TACommands commands, String uuid, String path, String qcRoot, String qcProcess, String qcPath) {
        mTechnology = technology;
        mCommands = commands;
        mUuid = uuid;
        mPath = path;
        mQcRoot = qcRoot;
        mQcProcess = qcProcess;
        mQcPath = qcPath;
    }

    public String getTechnology() {
        return mTechnology;
    }

    public TACommands getCommands() {
        return mCommands;
    }

    /** The image file of this device's chipset. */
    public String getTAFileName() {
        return bQC ? mQcPath : mPath;
    }

    public String getUuid() {
        return bQC ? mQcProcess : mUuid;
    }

    public String getRoot() {
        return mQcRoot;
    }

    @Override
    public String toString() {
        return "TAInfo{" + mTechnology + ", " + getUuid() + ", " + getTAFileName() + "}";
    }
}

// Stand-in for the marketing push SDK's STask (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.task;

import android.os.Bundle;

/**
 * A piece of background work of the SDK: its action and the values the action needs. It travels
 * to SmpJobService as the extras of a job work item.
 */
public class STask {
    private static final String KEY_ACTION = "stask_action";
    private static final String KEY_EXTRAS = "stask_extras";

    /**
     * Actions of the SDK itself, each with the job id it runs under.
     */
    public enum CommonAction {
        UPLOAD_CLIENTS(1),
        /** Shows a received marketing message ("mid" in the extras); a basic marketing job. */
        DISPLAY_MARKETING(SMarketingTask.BASIC_MARKETING_JOB_ID_MIN);

        private final int mJobId;

        CommonAction(int jobId) {
            mJobId = jobId;
        }

        public int getJobId() {
            return mJobId;
        }
    }

    private final CommonAction mAction;
    private final Bundle mExtras;

    public STask(CommonAction action, Bundle extras) {
        mAction = action;
        mExtras = extras != null ? extras : new Bundle();
    }

    public CommonAction getAction() {
        return mAction;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTION, mAction.name());
        bundle.putBundle(KEY_EXTRAS, mExtras);
        return bundle;
    }

    /** The task written by toBundle, or null when the bundle holds none. */
    public static STask fromBundle(Bundle bundle) {
        if (bundle == null || bundle.getString(KEY_ACTION) == null) {
            return null;
        }
        try {
            return new STask(CommonAction.valueOf(bundle.getString(KEY_ACTION)), bundle.getBundle(KEY_EXTRAS));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "STask[" + mAction + "]";
    }
}

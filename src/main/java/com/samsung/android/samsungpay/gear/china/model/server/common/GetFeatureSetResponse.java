/*
 * Parses a feature-set JSON response once, in the constructor, into a FeatureSet holding type,
 * version, the raw featureSet object and a change note; getFeatureSet hands back that object.
 */
package com.samsung.android.samsungpay.gear.china.model.server.common;

import org.json.JSONObject;

import unnamed.FeatureSet;

public class GetFeatureSetResponse {

    private static final String KEY_TYPE = "type";
    private static final String KEY_FEATURE_SET = "featureSet";
    private static final String KEY_VERSION = "version";

    private static final String KEY_CHANGE_NOTE = "changeNote";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";

    /**
     * Created up front so getFeatureSet never returns null, even when the response is not valid
     * JSON and no setter runs.
     */
    private final FeatureSet mFeatureSet = new FeatureSet();

    public GetFeatureSetResponse(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);

            mFeatureSet.setType(jsonObject.optString(KEY_TYPE));
            mFeatureSet.setFeatureSet(jsonObject.optJSONObject(KEY_FEATURE_SET));
            mFeatureSet.setVersion(jsonObject.optString(KEY_VERSION));

            // A ChangeNote is always attached; when the response has no changeNote object it keeps
            // its default state.
            FeatureSet.ChangeNote changeNote = new FeatureSet.ChangeNote();
            JSONObject jsonChangeNote = jsonObject.optJSONObject(KEY_CHANGE_NOTE);
            if (jsonChangeNote != null) {
                changeNote.setTitle(jsonChangeNote.optString(KEY_TITLE));
                changeNote.setDescription(jsonChangeNote.optString(KEY_DESCRIPTION));
            }

            mFeatureSet.setChangeNote(changeNote);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FeatureSet getFeatureSet() {
        return mFeatureSet;
    }
}

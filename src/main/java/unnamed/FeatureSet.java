package unnamed;

import org.json.JSONObject;

/**
 * The feature set the server sent: for which kind of target it is meant (cplc, mid or model),
 * the feature values, their version and a note on what changed.
 */
public class FeatureSet {
    public String type;
    public JSONObject featureSet;
    public String version;
    public ChangeNote changeNote;

    public static class ChangeNote {
        public String title;
        public String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    public String getTargetType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The feature values by key; null when the server sent none.
     */
    public JSONObject getFeatures() {
        return featureSet;
    }

    public void setFeatureSet(JSONObject featureSet) {
        this.featureSet = featureSet;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ChangeNote getChangeInfo() {
        return changeNote;
    }

    public void setChangeNote(ChangeNote changeNote) {
        this.changeNote = changeNote;
    }
}

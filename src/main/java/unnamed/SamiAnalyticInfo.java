package unnamed;

import android.content.Context;

/**
 * The analytics record of a watch whose payment app version changed: the version and the phone
 * model. prepare() puts them together; the record is the prepared text.
 */
public class SamiAnalyticInfo {
    private final String packageName;
    private String version;
    private String model;
    private String prepared = "";

    public SamiAnalyticInfo(Context context) {
        this.packageName = context != null ? context.getPackageName() : "";
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void prepare() {
        SafeJsonObject record = new SafeJsonObject();
        record.putString("package", packageName);
        record.putString("gearVersion", version);
        record.putString("model", model);
        prepared = record.toString();
    }

    @Override
    public String toString() {
        return prepared;
    }
}

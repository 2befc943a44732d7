package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one analytics event (a screen shown, a menu entered, ...) for the {@link AnalyticsTracker}:
 * set the parts that apply, then build. The built event is the parts that were set, plus the app
 * package and the time of build.
 */
public class LogEventBuilder {
    public final Context context;
    public String screen;
    public String source;
    public String category;
    public String detail;
    public final Map<String, String> params = new LinkedHashMap<>();

    public LogEventBuilder(Context context) {
        this.context = context;
    }

    public LogEventBuilder setScreen(String screen) {
        this.screen = screen;
        return this;
    }

    public LogEventBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public LogEventBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public LogEventBuilder setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public Map<String, String> build() {
        params.clear();
        put("screen", screen);
        put("source", source);
        put("category", category);
        put("detail", detail);
        if (context != null) {
            params.put("package", context.getPackageName());
        }
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    private void put(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}

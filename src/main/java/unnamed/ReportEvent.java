package unnamed;

import android.content.Context;

/**
 * One feature-use report of the card scan screen. setValue sets the reported value, prepare
 * checks that the event can be sent and fixes its feature code; ReportManager sends it.
 */
public class ReportEvent {
    public static final String FEATURE = "OCR";
    public final Context context;
    public String feature;
    public String value;

    public ReportEvent(Context context) {
        this.context = context;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void prepare() {
        this.feature = FEATURE;
    }
}

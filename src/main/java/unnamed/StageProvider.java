package unnamed;

import android.content.Context;

/**
 * The app's set-up stage (StatusCodes: none, active, done) as the partner SDK controllers read it;
 * PropertyStore2 keeps it.
 */
public class StageProvider {
    public StageProvider(Context context) {
    }

    public int getStage() {
        return PropertyStore2.getInstance().getStage();
    }
}

package unnamed;

import androidx.fragment.app.FragmentActivity;

/**
 * Gives screens outside the main screen the home scenario manager, which holds the card list and
 * the current card, as ActivityRegistry keeps it.
 */
public class ScenarioManagerProvider {
    private static ScenarioManagerProvider instance;

    public static synchronized ScenarioManagerProvider getInstance() {
        if (instance == null) {
            instance = new ScenarioManagerProvider();
        }
        return instance;
    }

    public Object get(FragmentActivity activity) {
        return ActivityRegistry.getInstance().getScenarioManager(activity);
    }
}

package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the application start that belong to no single component.
 */
public final class AppSetupUtil {
    public static final String TAG = "AppSetupUtil";

    private AppSetupUtil() {
    }

    /**
     * Runs first, before any preference store is opened: the stores are told whether they may use
     * the encrypted (ESP) files, which they read only once, when they are created.
     */
    public static void init() {
        boolean esp = EspSupport.supportEsp();
        CommonPreferences.espDisabled = !esp;
        GearPreferences.espDisabled = !esp;
        PropertyStore2.disabled = !esp;
        WpLogger.logInfo(TAG, "init, ESP " + (esp ? "on" : "off"));
    }

    /**
     * Moves data stored by earlier versions into the current stores: the database migrations of
     * the app are run in order (see {@link DatabaseMigrator2}). Called in the main process only.
     */
    public static void migratePrefsAndDb(Context context) {
        WpLogger.logInfo(TAG, "migratePrefsAndDb");
        ArrayList<DataMigration> migrations = new ArrayList<>();
        List<DataMigration> list = new MeditatorMigrations().migrationList();
        if (list != null) {
            for (DataMigration migration : list) {
                if (migration != null) {
                    migrations.add(migration);
                }
            }
        }
        DatabaseMigrator2.migration(migrations);
    }

    /**
     * Sets the service type the app runs as; the caller's tag is only logged.
     */
    public static void setServiceType(String callerTag, String serviceType) {
        WpLogger.logInfo(TAG, callerTag + " sets service type " + serviceType);
        ServiceTypeHelper.setServiceType(serviceType);
    }
}

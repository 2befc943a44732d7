package unnamed;

import android.content.Context;

/**
 * Makes Room databases: a builder for a database class, and the class's generated _Impl.
 */
public final class DatabaseFactory {
    private DatabaseFactory() {
    }

    public static <T extends RoomDatabaseBase> RoomDatabaseBase.Builder<T> databaseBuilder(Context context, Class<T> databaseClass, String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name.");
        }
        return new RoomDatabaseBase.Builder<>(context, databaseClass, name);
    }

    /**
     * The generated subclass of the database class, named after it with "_Impl", in its package.
     */
    static <T extends RoomDatabaseBase> T createImpl(Class<T> databaseClass) {
        String implName = databaseClass.getName().replace('$', '_') + "_Impl";
        try {
            Class<?> implClass = Class.forName(implName, true, databaseClass.getClassLoader());
            return databaseClass.cast(implClass.getDeclaredConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot find implementation for " + databaseClass.getCanonicalName() + ". " + implName + " does not exist", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create an instance of " + implName, e);
        }
    }
}

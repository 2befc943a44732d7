package unnamed;

/**
 * Marks a class that describes extra steps of an automatic migration of a Room database; a
 * database names the ones it needs in getRequiredAutoMigrationSpecs.
 */
public interface MigrationSpec {
}

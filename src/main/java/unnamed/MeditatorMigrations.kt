/*
 * Adds state and config migrations, both built from the shared application context, after the base
 * list's own entries.
 */
package unnamed

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder

class MeditatorMigrations : BaseMigrationList() {
    override fun migrationList(): ArrayList<DataMigration?>? {
        val migrations = super.migrationList()
        migrations.add(MeditatorStateMigration(MediatorHolder.getApplicationContext()))
        migrations.add(MeditatorConfigMigration(MediatorHolder.getApplicationContext()))
        return migrations
    }
}

package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * Access to the key/value table of a property database.
 */
@Dao
public interface PropertyDataDao {
    @Query("DELETE FROM PropertyDataTable")
    void deleteAll();

    @Query("SELECT * FROM PropertyDataTable WHERE PROPERTY_KEY = :key")
    AbsPropertyUtilData getData(String key);

    /** Inserts or replaces the row of the key; returns its row id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AbsPropertyUtilData data);
}

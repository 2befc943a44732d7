package unnamed;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One key/value row of a property database (AbsPropertyUtilRoomDB): table PropertyDataTable,
 * PROPERTY_KEY the primary key, PROPERTY_VALUE may be null.
 */
@Entity(tableName = "PropertyDataTable")
public class AbsPropertyUtilData {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "PROPERTY_KEY")
    public String key;

    @ColumnInfo(name = "PROPERTY_VALUE")
    public String value;

    public AbsPropertyUtilData(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

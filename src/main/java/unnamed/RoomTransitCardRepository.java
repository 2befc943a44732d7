/*
 * Stores transit card templates through the transit card DAO of a Room database, turning each
 * template into a row on the way in and each row back into a template on the way out. Writes call
 * the DAO directly and return nothing. Reads return the DAO's result with the row-to-template
 * conversion added through map. Several interface methods share one path: updateTemplate and
 * updateCardInfo both rewrite the whole row through update, and getTemplate is load.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb.TransitCardDatabase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * CardLocalStore on the transit card Room database: templates are flattened into TransitCard2 rows
 * by TransitCardTemplateMapper2 and read back by TransitCardTemplateMapper3.
 */
public class RoomTransitCardRepository implements CardLocalStore {

    public static final String TAG = "RoomTransitCardRepository";

    public final TransitCardDatabase database;

    public RoomTransitCardRepository(TransitCardDatabase database) {
        this.database = database;
    }

    @Override
    public boolean exists(String templateId) {
        return database.transitCardDao().exists(templateId);
    }

    @Override
    public void insert(TransitCardTemplate template) {
        WpLogger.logVerbose(TAG, "insert");
        database.transitCardDao().insert(toRow(template));
    }

    @Override
    public void update(TransitCardTemplate template) {
        WpLogger.logVerbose(TAG, "update");
        database.transitCardDao().update(toRow(template));
    }

    @Override
    public void updateTemplate(TransitCardTemplate template) {
        update(template);
    }

    @Override
    public void updateCardInfo(TransitCardTemplate template) {
        update(template);
    }

    @Override
    public void updateCardStatus(TransitCardTemplate template) {
        WpLogger.logVerbose(TAG, "updateCardStatus");
        // Status updates use TransitCardTemplateMapper rather than the row mapper used by insert
        // and update, and its result goes to updateStatus instead of update.
        database.transitCardDao().updateStatus(new TransitCardTemplateMapper().apply(template));
    }

    @Override
    public void updateAll(List<TransitCardTemplate> templates) {
        WpLogger.logVerbose(TAG, "updateAll");
        // Every row is built before replaceAll runs, so a template that fails to convert stops the
        // method before anything is written; an empty list still reaches replaceAll.
        List<TransitCard2> rows = new ArrayList<>();
        for (TransitCardTemplate template : templates) {
            rows.add(toRow(template));
        }
        database.transitCardDao().replaceAll(rows);
    }

    @Override
    public AbstractSingle<List<TransitCardTemplate>> loadAll() {
        return database.transitCardDao().getAll().map(RoomTransitCardRepository::toTemplates);
    }

    @Override
    public AbstractSingle<TransitCardTemplate> load(String templateId) {
        return database.transitCardDao().getByTemplateId(templateId).map(new TransitCardTemplateMapper3());
    }

    @Override
    public AbstractSingle<TransitCardTemplate> getTemplate(String templateId) {
        return load(templateId);
    }

    /**
     * One mapper converts the whole list; a JSONException from any row stops the conversion, so no
     * partial list is returned.
     */
    public static List<TransitCardTemplate> toTemplates(List<TransitCard2> rows) throws JSONException {
        TransitCardTemplateMapper3 mapper = new TransitCardTemplateMapper3();
        List<TransitCardTemplate> templates = new ArrayList<>(rows.size());
        for (TransitCard2 row : rows) {
            templates.add(mapper.apply(row));
        }
        return templates;
    }

    private static TransitCard2 toRow(TransitCardTemplate template) {
        return new TransitCardTemplateMapper2().apply(template);
    }
}

package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.util.List;

/**
 * The phone's own record of the transit cards on the watch, one template per card, keyed by the
 * card's template id. Writes run at once on the calling thread; reads return a Single that runs
 * when subscribed.
 */
public interface CardLocalStore {

    boolean exists(String templateId);

    void insert(TransitCardTemplate template);

    /** Rewrites every stored field of the template's card. */
    void update(TransitCardTemplate template);

    /** The same as update, for a template whose card was reset. */
    void updateTemplate(TransitCardTemplate template);

    /** Stores the card's refreshed details (balance, number, name, records ...). */
    void updateCardInfo(TransitCardTemplate template);

    /** Stores only the card's status. */
    void updateCardStatus(TransitCardTemplate template);

    /** Replaces all stored cards with these. */
    void updateAll(List<TransitCardTemplate> templates);

    AbstractSingle<List<TransitCardTemplate>> loadAll();

    /** Fails when no card has this template id. */
    AbstractSingle<TransitCardTemplate> load(String templateId);

    /** The same as load. */
    AbstractSingle<TransitCardTemplate> getTemplate(String templateId);
}

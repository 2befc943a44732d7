package unnamed;

/**
 * One row of the default card and auto-select lists: a transit or access card, a door key card
 * kept on the phone only (DUMMY_KEY), or the "auto select" switch row.
 */
public class CardItem2 {

    public enum CardItemType {
        CARD,
        DUMMY_KEY,
        AUTO_SELECT
    }

    /** The kinds an item is keyed by; the same values as CardItemType. */
    public static final class Key {
        public static final CardItemType DUMMY_KEY = CardItemType.DUMMY_KEY;

        private Key() {
        }
    }

    private CardItemType type = CardItemType.CARD;
    private String id;
    private String aid;
    private String name;

    public CardItem2() {
    }

    public CardItemType getType() {
        return type;
    }

    public void setType(CardItemType type) {
        this.type = type;
    }

    /** The same as setType. */
    public void setKey(CardItemType key) {
        this.type = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The same as getId. */
    public String getCardId() {
        return id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The same as getName. */
    public String getCardName() {
        return name;
    }

    public void setCardName(String cardName) {
        this.name = cardName;
    }

    @Override
    public String toString() {
        return "CardItem2{type=" + type + ", id=" + id + ", aid=" + aid + ", name=" + name + "}";
    }
}

package unnamed;

/**
 * One row of the transit history list: either a date header (only the date is set) or a ride on
 * a card, with the card's name, art and number suffix and the ride's date, time, type and
 * description.
 */
public class ItemModel {
    public String date;
    public String time;
    public String type;
    public String description;
    public String enrollmentId;
    public String cardName;
    public String cardArt;
    public String cardSuffix;
    public String brandName;
    public String lastFour;
}

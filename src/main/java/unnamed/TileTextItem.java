package unnamed;

/**
 * Text shown over a home tile page, such as a promotion banner's title.
 */
public class TileTextItem {
    public String text;
}

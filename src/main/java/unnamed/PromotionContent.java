package unnamed;

/**
 * One promotion banner: its image (a downloaded image or a bundled drawable, with a drawable to
 * show until the image is there), the link it opens and whether the image is dark (the action bar
 * over it then uses light colours).
 */
public class PromotionContent extends TileTextItem {
    public String imageUrl;
    public int drawableId;
    public int defaultImageResId;
    public String linkUrl;
    public boolean isImageDark;
}

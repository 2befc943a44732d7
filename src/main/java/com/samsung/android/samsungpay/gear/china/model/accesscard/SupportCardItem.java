/*
 * Holds one list item's type, image resource id, title and description, all changed only through
 * plain setters.
 */
package com.samsung.android.samsungpay.gear.china.model.accesscard;

public class SupportCardItem {
    private int itemType;
    private int itemImageResId;
    private String itemTitle;
    private String itemDesc;

    /**
     * Type-only form: the image id defaults to -1 and both texts to empty strings, so the getters
     * return null only after a setter is given null.
     */
    public SupportCardItem(int type) {
        setItemType(type);
        setImageResId(-1);
        setTitle("");
        setDescription("");
    }

    /**
     * Passes every argument through the setters unchanged, with no validation.
     */
    public SupportCardItem(int type, int imageResId, String title, String desc) {
        setItemType(type);
        setImageResId(imageResId);
        setTitle(title);
        setDescription(desc);
    }

    public String getDescription() {
        return this.itemDesc;
    }

    public int getImageResId() {
        return this.itemImageResId;
    }

    public int getItemType() {
        return this.itemType;
    }

    public String getTitle() {
        return this.itemTitle;
    }

    public void setDescription(String desc) {
        this.itemDesc = desc;
    }

    public void setImageResId(int imageResId) {
        this.itemImageResId = imageResId;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    public void setTitle(String title) {
        this.itemTitle = title;
    }
}

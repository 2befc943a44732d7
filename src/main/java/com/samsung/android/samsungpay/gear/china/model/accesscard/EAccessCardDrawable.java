/*
 * Lists the eight selectable access card images, each pairing an image type with a resource name:
 * four of type 0 and four of type 1.
 */
package com.samsung.android.samsungpay.gear.china.model.accesscard;

public enum EAccessCardDrawable {
    HOME_DRAWABLE_0(0, "access_card_style_home_0_normal"),
    HOME_DRAWABLE_1(0, "access_card_style_home_1_normal"),
    HOME_DRAWABLE_2(0, "access_card_style_home_2_normal"),
    HOME_DRAWABLE_3(0, "access_card_style_home_3_normal"),
    WORK_DRAWABLE_0(1, "access_card_style_work_0_normal"),
    WORK_DRAWABLE_1(1, "access_card_style_work_1_normal"),
    WORK_DRAWABLE_2(1, "access_card_style_work_2_normal"),
    WORK_DRAWABLE_3(1, "access_card_style_work_3_normal");

    /**
     * Several entries share each type, so the type alone cannot identify a single image.
     */
    private final int type;
    private final String name;

    private EAccessCardDrawable(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Linear search by exact, case-sensitive name. It returns null when nothing matches, including
     * for a null name, so callers must check the result.
     */
    public static EAccessCardDrawable getEnum(String imageName) {
        for (EAccessCardDrawable value : EAccessCardDrawable.values()) {
            if (value.getName().equals(imageName)) {
                return value;
            }
        }
        return null;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }
}

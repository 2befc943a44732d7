/*
 * Holds one constant, the R.id.pager_title_strip resource ID.
 */
package unnamed;

public final class ResourceIds {

    public static final int resourceId = R.id.pager_title_strip;

}

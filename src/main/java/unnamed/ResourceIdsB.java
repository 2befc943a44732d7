/*
 * Holds two resource ids, named for title and body styles, as fixed integer literals.
 */
package unnamed;

public final class ResourceIdsB {

    public static final int TITLE_STYLE_ID = 2131951944;

    public static final int BODY_STYLE_ID = 2131951948;
}

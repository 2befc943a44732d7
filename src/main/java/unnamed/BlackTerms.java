package unnamed;

/**
 * Ids of terms that the server may list but that provisioning never shows or asks the user to
 * accept. The first commit names no such id, so the list is empty and every term is shown.
 */
public final class BlackTerms {
    public static final String[] IDS = new String[0];

    private BlackTerms() {
    }
}

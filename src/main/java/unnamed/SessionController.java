/*
 * Declares access to a session's current step and token, its active state, step updates and
 * clearing.
 */
package unnamed;

public interface SessionController {
    ApplicationStep getCurrent();
    void setCurrent(final ApplicationStep state);

    String getToken();
    void setToken(final String token);

    boolean isActive();

    Observable3<ApplicationStep> observeState();

    void clear();
}

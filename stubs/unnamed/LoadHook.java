// Stands in for the load hook of the identity session SDK (de.fenvovo identhub), which no registry
// serves: what the session calls before it loads the flow module of the next step.
package unnamed;

/**
 * Called by the identity session before it loads a flow module, with the module's class name and
 * the step that module is loaded for, so the host can register what that module reads.
 */
public interface LoadHook {
    void loadBefore(String moduleName, String nextStep);
}

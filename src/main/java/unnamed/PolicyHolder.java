/*
 * Holds the process-wide MonitorPolicy in an atomic reference, with a shared no-op policy used
 * while none is set.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class PolicyHolder {
    public static final PolicyHolder INSTANCE = new PolicyHolder();
    public static final NoOpPolicy DEFAULT_POLICY = new NoOpPolicy();
    public final AtomicReference<MonitorPolicy> policyRef = new AtomicReference<>();

    public static PolicyHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the reference once, so a concurrent change cannot make this return null.
     */
    public MonitorPolicy getPolicy() {
        MonitorPolicy currentPolicy = this.policyRef.get();
        return currentPolicy != null ? currentPolicy : DEFAULT_POLICY;
    }

    public static class NoOpPolicy implements MonitorPolicy {
        public NoOpPolicy() {
        }

        @Override
        public MonitorPolicy.Monitor createMonitor(MonitorContext context, String type, String name) {
            return KeysetConverter.noopMonitor;
        }
    }
}

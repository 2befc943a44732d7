package unnamed;

/**
 * The accessory agent was requested but is not available yet; the provider can be set up once
 * the agent has been delivered, by asking again.
 */
public class AgentRequestPendingException extends NoInitiateException {
    public AgentRequestPendingException() {
        super("accessory agent requested, not available yet");
    }
}

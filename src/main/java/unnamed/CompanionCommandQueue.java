/*
 * A single shared queue of command strings, created lazily under a lock. Each added command is
 * logged before it is queued, and takeValue reads the head, removing it only when asked.
 */
package unnamed;

public class CompanionCommandQueue extends ValueQueue<String> {

    public static CompanionCommandQueue instance;

    /**
     * Singleton
     *
     * @return CompanionCommandQueue instance
     */
    public static synchronized CompanionCommandQueue getInstance() {
        if (instance == null) {
            instance = new CompanionCommandQueue();
        }
        return instance;
    }

    @Override
    public void add(String value) {
        WpLogger.logInfo("CommandQueueToCompanion", "event " + value + " triggered");
        super.add(value);
    }

    public String takeValue(boolean remove) {
        String returnValue = super.peek();
        if (remove) {
            removeHead();
        }
        return returnValue;
    }
}

package unnamed;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the phone advertises for a capability name: each advertised "<name>_<version>" is a
 * TranscriptionVersion, supported when a nearby node has it.
 */
public class CapabilityResult {
    public final Set<TranscriptionVersion> mVersions = new HashSet<TranscriptionVersion>();

    public CapabilityResult(String name, Map<String, CapabilityInfo> capabilities) {
        String prefix = name + "_";
        for (Map.Entry<String, CapabilityInfo> entry : capabilities.entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                continue;
            }
            boolean nearby = false;
            for (Node node : entry.getValue().getNodes()) {
                nearby |= node.isNearby();
            }
            mVersions.add(new TranscriptionVersion(entry.getKey().substring(prefix.length()), nearby));
        }
    }

    /** The advertised versions; empty when the phone advertises none. */
    public Set<TranscriptionVersion> getTranscriptionVersions() {
        return mVersions;
    }
}

/*
 * Stand-in for the watch's SKMS agent (the separate app that runs key-management jobs on the
 * secure element with its own server; no watch here), as the RTsm library binds it
 * (SkmsAgentManager: action com.quavotix.android.agent.SKMSAgentProxy). It holds the secure
 * element's CPLC it is made with and answers each job from the job: command 103 (read the CPLC)
 * with that CPLC, a job naming a service with the agent's "done" code, one naming none with the
 * agent's execute error. The jobs it got are kept in order (jobs).
 */
package standin.watch;

import com.quavotix.android.agent.SKMSAgentProxy;
import com.quavotix.android.agent.SKMSProxyData;

import java.util.ArrayList;
import java.util.List;

public class SkmsAgent extends SKMSAgentProxy.Stub {
    public static final int CMD_GET_CPLC = 103;
    public static final String DONE = "00000001";
    public static final String EXECUTE_ERROR = "30200005";

    public final List<SKMSProxyData> jobs = new ArrayList<>();
    private final String mCplc;

    public SkmsAgent(String cplc) {
        mCplc = cplc;
    }

    @Override
    public synchronized String jobExecutorManager(SKMSProxyData data) {
        jobs.add(data);
        if (data.mCmd == CMD_GET_CPLC) {
            return mCplc;
        }
        return data.mServiceId != null && !data.mServiceId.isEmpty() ? DONE : EXECUTE_ERROR;
    }
}

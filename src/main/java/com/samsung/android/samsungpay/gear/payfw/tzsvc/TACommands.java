package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import android.spay.TACommandRequest;
import android.spay.TACommandResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The commands a trusted application accepts: for each command id the byte sizes of its request
 * and response structs. Subclasses register their commands in their constructors.
 */
public class TACommands {
    /** Id of the common init command every TA takes. */
    public static final int CMD_INIT = 2147483633;

    private final Map<Integer, CommandInfo> mCommands = new HashMap<Integer, CommandInfo>();

    public TACommands() {
        addCommandInfo(CMD_INIT, new CommandInfo(new Init.Request.Data().size(), new Init.Response.Data().size()));
    }

    public void addCommandInfo(int commandId, CommandInfo info) {
        mCommands.put(commandId, info);
    }

    public CommandInfo getCommandInfo(int commandId) {
        return mCommands.get(commandId);
    }

    public Map<Integer, CommandInfo> getCommands() {
        return mCommands;
    }

    /** Request and response sizes of one command. */
    public static class CommandInfo {
        public final int mRequestSize;
        public final int mResponseSize;

        public CommandInfo(int requestSize, int responseSize) {
            mRequestSize = requestSize;
            mResponseSize = responseSize;
        }

        public int getRequestSize() {
            return mRequestSize;
        }

        public int getResponseSize() {
            return mResponseSize;
        }
    }

    /** The common init command: a version in, a return code out. */
    public static class Init {
        public static class Request extends TACommandRequest {
            public static class Data extends TAStruct {
                public UnsignedInt version = new UnsignedInt();
            }
        }

        public static class Response extends TACommandResponse {
            public static class Data extends TAStruct {
                public UnsignedInt return_code = new UnsignedInt();
            }
        }
    }
}

/*
 * Serializes payment-operation commands through one shared instance. tryAcquire makes a command
 * current when nothing is running, or hands over when the running command accepts the new one's
 * status. release clears the current command, and isAvailableFor asks the same question as
 * tryAcquire without changing state. A ring of ten strings records each entry, hand-over and
 * completion, and dumpHistory logs that ring whenever a command is refused. release compares by
 * reference, so it must get the very object that is current at that moment.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.BusyCheckable;

import unnamed.Logger4;
import unnamed.WpLogger;

public class BusyManager {
    private static final String TAG = BusyManager.class.getSimpleName();
    public static final int MAX_HISTORY = 10;
    public static final String CMD_ENTERED = " ===(in)> ";
    public static final String CMD_COMPLETED = " <(out)=== ";
    public static final String CMD_STEP = " S <(out)=== ";

    private static final BusyManager INSTANCE = new BusyManager();

    private BusyManager() {
    }

    private long commandStartTime = 0;

    /**
     * Ring buffer of history lines; slots stay null until first written, so fewer than ten entries
     * exist early on.
     */
    private final String[] history = new String[MAX_HISTORY];
    /**
     * Index of the next slot to overwrite, which is also the oldest entry once all ten slots are
     * filled.
     */
    private int historyIndex = 0;

    /**
     * Writes the preset followed by the command's status name, or the preset alone for a null
     * command, then advances the index modulo ten, so the tenth write at index 9 wraps it back to
     * 0.
     */
    private void appendHistory(String preset, BusyCheckable command) {
        StringBuilder sb = new StringBuilder(preset);
        if (command != null) {
            sb.append(command.getCommandStatus().name());
        }

        this.history[this.historyIndex] = sb.toString();
        this.historyIndex = (this.historyIndex + 1) % MAX_HISTORY;
    }

    public synchronized boolean release(BusyCheckable completedCommand) {
        boolean ret = false;

        // Identity comparison: a different object with the same status does not release anything,
        // and the false return tells the caller so.
        if (completedCommand == currentCommand) {
            // The completion time is taken only to stamp the history line; the start time is then
            // reset to 0 because nothing is running.
            commandStartTime = System.currentTimeMillis();
            appendHistory(CMD_COMPLETED + commandStartTime + " : ", currentCommand);
            currentCommand = null;
            commandStartTime = 0;
            ret = true;
        }

        return ret;
    }

    /**
     * Returns true when idle, even for a null command; when busy, a null command is refused
     * without dumping history; otherwise the command passes if it is immediate or the current
     * command can handle its status.
     */
    public synchronized boolean isAvailableFor(BusyCheckable newCommand) {
        boolean ret = true;
        if (currentCommand == null) {
            ret = true;
        } else if (newCommand == null) {
            return false;
        } else {
            ret = newCommand.isImmediate() || currentCommand.canHandle(newCommand.getCommandStatus());
        }
        if (!ret)
            dumpHistory();
        return ret;
    }

    private BusyCheckable currentCommand = null;

    public void dumpHistory() {
        log(TAG, "++++++++++++++++++++++++++");
        // Logs oldest first: with historyIndex 3 it prints slots 3 to 9 and then 0 to 2, skipping
        // slots never written.
        for (int i = historyIndex; i < MAX_HISTORY; i++) {
            if (history[i] != null) {
                log(TAG, history[i]);
            }
        }
        for (int i = 0; i < historyIndex; i++) {
            if (history[i] != null) {
                log(TAG, history[i]);
            }
        }

        String currentCmd = "IDLE!!";
        if (currentCommand != null) {
            currentCmd = currentCommand.getCommandStatus().name();
        }
        log(TAG, " Current Command : " + currentCmd);
        log(TAG, "++++++++++++++++++++++++++");
    }

    /**
     * command must be non-null, because it is dereferenced first. When command.isImmediate() is true, the
     * call succeeds without becoming current and writes no history.
     */
    public synchronized boolean tryAcquire(BusyCheckable command) {
        boolean ret = false;

        if (command.isImmediate()) {
            ret = true;
        } else if (currentCommand == null) {
            currentCommand = command;
            commandStartTime = System.currentTimeMillis();
            appendHistory(CMD_ENTERED + commandStartTime + " : ", command);
            ret = true;
        } else if (currentCommand.canHandle(command.getCommandStatus())) {
            commandStartTime = System.currentTimeMillis();
            appendHistory(CMD_STEP + commandStartTime + " : ", currentCommand);

            currentCommand = command;
            appendHistory(CMD_ENTERED + commandStartTime + " : ", currentCommand);
            ret = true;
        } else {
            Logger4.log(TAG, " This new " + command.getCommandStatus().name() + " is not allowed during executing the current command - "
                    + currentCommand.getCommandStatus().name());

            // A refused request only logs; if the current command has been running for more than
            // 20000 ms, a warning is added, but the command is not released.
            long currentTime = System.currentTimeMillis();
            if ((currentTime - commandStartTime) > 20000) {
                Logger4.log(TAG, ": 20000ms Timeout Warning : " + commandStartTime + " -> " + currentTime +
                        ", PO command - " + currentCommand.getCommandStatus().name());
            }
        }

        return ret;
    }

    public static BusyManager getInstance() {
        return INSTANCE;
    }

    private void log(String tag, String message) {
        WpLogger.logInfo(tag, message);
    }
}

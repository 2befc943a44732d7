/*
 * Abstract base for named loggers with a numeric threshold level. Subclasses supply log, and
 * callers can use isLoggable to filter out messages below the threshold first. Equality and
 * hashing are both derived from level and loggerName, so loggers with the same name and level
 * count as equal.
 */
package com.samsung.android.samsungpay.gear.payfw;

public abstract class Logger
{
    public static final boolean DEBUG = true;
    public String loggerName;
    /**
     * Default threshold of 1 lets isLoggable accept any message level of 1 or higher.
     */
    public int level = 1;

    public Logger(String name) {
        loggerName = null;
        loggerName = name;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other == null) {
                return false;
            }
            if (!(other instanceof Logger)) {
                return false;
            }
            Logger logger = (Logger) other;
            if (level != logger.level) {
                return false;
            }
            if (loggerName == null) {
                if (logger.loggerName != null) {
                    return false;
                }
            } else if (!loggerName.equals(logger.loggerName)) {
                return false;
            }
            return true;
        }
        return true;
    }

    public void flush() {
    }

    public int getLogLevel() {
        return level;
    }

    @Override
    public int hashCode() {
        // For example, level 1 with a null name gives 31 * 32 + 0 = 992; loggers that are equal
        // share level and name, so they hash alike.
        return 31 * (level + 31) + (loggerName == null ? 0 : loggerName.hashCode());
    }

    /**
     * Accepts messages at or above the threshold; with level 3, a level-2 message is rejected and
     * a level-3 one accepted.
     */
    public boolean isLoggable(int messageLevel) {
        return level <= messageLevel;
    }

    public abstract void log(int i, String s, String s1);

    public void setLogLevel(int newLevel) {
        level = newLevel;
    }
}

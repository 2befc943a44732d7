/*
 * Holds a string key and a 2000 ms timeout as non-final statics.
 */
package unnamed;

public class Constants2 {

    public static String KILL_PROCESS_KEY = "boolean_is_need_kill_process";
    public static int TIMEOUT_MS = 2000;
}

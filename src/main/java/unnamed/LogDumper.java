/*
 * Copies this process's logcat buffer into spay_dump.log in the app's files directory, overwriting
 * any earlier dump. The file is returned even when reading or writing failed, so it may then be
 * missing or partial.
 */
package unnamed;

import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Dumps the app's log buffer (logcat of this process) into a file in the app's files directory,
 * when a dump is asked for (DumpLogListener).
 */
public class LogDumper {
    public static final String TAG = "LogDumper";
    public static final String DUMP_FILE = "spay_dump.log";

    public static File dumpLogs() {
        File dir = AppContextHolder.getContext().getFilesDir();
        File out = new File(dir, DUMP_FILE);
        java.lang.Process logcat = null;
        try {
            // With -d, logcat prints the current buffer and exits, so readLine reaches the end
            // instead of blocking; --pid keeps only this process's lines.
            logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "--pid=" + Process.myPid()});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                 FileWriter writer = new FileWriter(out, false)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    writer.write(line);
                    writer.write('\n');
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "dumpLogs failed", e);
        } finally {
            if (logcat != null) {
                // The logcat process is destroyed even when copying failed partway.
                logcat.destroy();
            }
        }
        return out;
    }
}

package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileTextReader {
    /**
     * Reads a text file in UTF-8 and returns its content.
     * Returns null if file not found. Any IO error returns whatever was read so far.
     */
    public static String readFileLines(String dirPath, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            File f = new File(dirPath, fileName);
            if (!f.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(f);
            br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators and none are added back, so "ab\ncd" comes out
                // as "abcd".
                sb.append(line);
            }
        } catch (IOException ioe) {
            // swallow and return what we have
        } finally {
            if (br != null) {
                // Close failures are ignored, so the text already read is still returned.
                try { br.close(); } catch (Throwable ex) { }
            }
        }
        return sb.toString();
    }
}

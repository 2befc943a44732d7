package unnamed;

import java.io.File;

/**
 * Holds a File as a resource.
 */
public class FileHolder extends go3<File> {
    public FileHolder(File file) {
        super(file);
    }
}

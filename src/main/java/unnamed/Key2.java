package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Identifies an image in the caches. Two keys that are equal must feed the same bytes to
 * updateDigest, since the disk cache names its files from that digest.
 */
public interface Key2 {
    String STRING_CHARSET_NAME = "UTF-8";
    Charset CHARSET = Charset.forName(STRING_CHARSET_NAME);

    /**
     * Adds the bytes that make this key unique to messageDigest.
     */
    void updateDigest(MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}

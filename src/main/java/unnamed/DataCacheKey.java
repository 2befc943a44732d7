/*
 * Wraps two Key2 values so that both count toward one cache key. The digest is fed sourceKey and
 * then signature, and equals and hashCode combine the same two fields.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * A cache key that is a combination of a source key and a signature.
 */
public final class DataCacheKey implements Key2 {
    public final Key2 sourceKey;
    public final Key2 signature;

    public DataCacheKey(Key2 sourceKey, Key2 signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Order matters: swapping the two updates would produce a different digest.
        sourceKey.updateDigest(messageDigest);
        signature.updateDigest(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            return sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // Example: hashes 1 and 2 give 31 * 1 + 2 = 33.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + '}';
    }
}

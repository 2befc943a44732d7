/*
 * Collects (Uri, flag) pairs in a HashSet. Pairs compare by both values, so adding an equal pair
 * twice keeps one entry, while the same Uri with different flags keeps two. Two sets are equal
 * when they hold equal entries.
 */
package unnamed;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public final class UriEntrySet {
    public final Set<UriEntry> entries = new HashSet();

    public void add(Uri uri, boolean flag) {
        this.entries.add(new UriEntry(uri, flag));
    }

    public Set<UriEntry> getEntries() {
        // Returns the live backing set, so changes to it change this object and its hash.
        return this.entries;
    }

    public int size() {
        return this.entries.size();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match is required, so subclasses never compare equal.
        if (obj == null || UriEntrySet.class != obj.getClass()) {
            return false;
        }
        return this.entries.equals(((UriEntrySet) obj).entries);
    }

    @Override
    public int hashCode() {
        return this.entries.hashCode();
    }

    public static final class UriEntry {
        public final boolean flag;
        public final Uri uri;

        public UriEntry(Uri uri, boolean flag) {
            // The Uri must not be null, because equals and hashCode call methods on it.
            this.uri = uri;
            this.flag = flag;
        }

        public Uri getUri() {
            return this.uri;
        }

        public boolean isFlag() {
            return this.flag;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || UriEntry.class != obj.getClass()) {
                return false;
            }
            UriEntry uriEntry = (UriEntry) obj;
            return this.flag == uriEntry.flag && this.uri.equals(uriEntry.uri);
        }

        @Override
        public int hashCode() {
            // For a Uri hash h, this gives 31h + 1 when the flag is true and 31h when it is false.
            return (this.uri.hashCode() * 31) + (this.flag ? 1 : 0);
        }
    }
}

/*
 * Identifies a remote resource by its URL text plus a params provider, for cache lookups and
 * digest keys. It is built from either a URL or a non-empty string. Equality, hash and key bytes
 * all use the string form, while the percent-encoded string and the URL object are derived lazily,
 * only when a connection URL is needed.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class UrlCacheKey implements Key2 {
    public final URL url;
    public final String stringUrl;
    public final ParamsProvider params;
    public String encodedStringUrl;
    public URL encodedUrl;
    public volatile byte[] keyBytes;
    public int hash;

    public UrlCacheKey(URL url) {
        this(url, ParamsProvider.DEFAULT_PROVIDER);
    }

    public UrlCacheKey(String url) {
        this(url, ParamsProvider.DEFAULT_PROVIDER);
    }

    /**
     * Exactly one of url and stringUrl is set and the other stays null; getStringUrl picks
     * whichever exists.
     */
    public UrlCacheKey(URL url, ParamsProvider synchronizationWrappedParams) {
        this.url = Preconditions2.checkNotNull(url);
        this.stringUrl = null;
        this.params = Preconditions2.checkNotNull(synchronizationWrappedParams);
    }

    public UrlCacheKey(String url, ParamsProvider synchronizationWrappedParams) {
        this.url = null;
        this.stringUrl = Preconditions2.checkNotEmpty(url);
        this.params = Preconditions2.checkNotNull(synchronizationWrappedParams);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(this.getKeyBytes());
    }

    public String getStringUrl() {
        return this.stringUrl != null ? this.stringUrl : Preconditions2.checkNotNull(this.url).toString();
    }

    public Map<String, String> getHeaders() {
        return this.params.getValues();
    }

    public URL getUrl() throws MalformedURLException {
        return this.getUrlObject();
    }

    @Override
    public String toString() {
        return this.getStringUrl();
    }

    public final String getEncodedUrl() {
        if (TextUtils.isEmpty(this.encodedStringUrl)) {
            String unencodedUrl = !TextUtils.isEmpty(this.stringUrl) ? this.stringUrl : Preconditions2.checkNotNull(this.url).toString();
            // Characters in the allowed set, including % and URL delimiters, are kept, so existing
            // escapes and the URL's structure survive while a space becomes %20.
            this.encodedStringUrl = Uri.encode(unencodedUrl, "@#&=*+-_.,:!?()/~'%;$");
        }

        return this.encodedStringUrl;
    }

    public final URL getUrlObject() throws MalformedURLException {
        if (this.encodedUrl == null) {
            this.encodedUrl = new URL(this.getEncodedUrl());
        }

        return this.encodedUrl;
    }

    @Override
    public int hashCode() {
        // Zero marks the hash as not yet computed; a key whose computed hash is 0 is recomputed on
        // each call, with the same result.
        if (this.hash == 0) {
            this.hash = this.getStringUrl().hashCode();
            this.hash = 31 * this.hash + this.params.hashCode();
        }

        return this.hash;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof UrlCacheKey ke) {
            isEqual = this.getStringUrl().equals(ke.getStringUrl()) && this.params.equals(ke.params);
        }

        return isEqual;
    }

    public final byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            // Cached in a volatile field; threads racing here each build equal bytes, and the last
            // one stored is kept.
            this.keyBytes = this.getStringUrl().getBytes(CHARSET);
        }

        return this.keyBytes;
    }
}

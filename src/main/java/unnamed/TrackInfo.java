/*
 * Mutable track metadata holder with public fields and accessors; the strings default to empty
 * rather than null, and the numbers default to zero.
 */
package unnamed;

public class TrackInfo {

    public String mUrl = "";

    public String mTitle = "";

    public String mAlbum = "";

    public String mAuthor = "";

    public long mTimestamp = 0;

    public long mDuration = 0;

    public long getTimestamp() { return mTimestamp; }
    public void setTimestamp(long mTimestamp) { this.mTimestamp = mTimestamp; }

    public String getTitle() { return mTitle; }
    /**
     * Setters accept null, which replaces the empty-string default.
     */
    public void setTitle(String mTitle) { this.mTitle = mTitle; }

    public String getAuthor() { return mAuthor; }
    public void setAuthor(String mAuthor) { this.mAuthor = mAuthor; }

    public String getAlbum() { return mAlbum; }
    public void setAlbum(String mAlbum) { this.mAlbum = mAlbum; }

    /**
     * Duration has a setter but no getter, so read mDuration directly.
     */
    public void setDuration(long mDuration) { this.mDuration = mDuration; }

    public String getUrl() { return mUrl; }
    public void setUrl(String mUrl) { this.mUrl = mUrl; }
}

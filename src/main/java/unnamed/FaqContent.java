package unnamed;

import android.net.Uri;

/**
 * Where the FAQ / support page of a region is.
 */
public interface FaqContent {

    Uri getUri();
}

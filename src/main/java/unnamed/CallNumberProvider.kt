package unnamed

import android.net.Uri

/**
 * A country's customer service call page (CsCallNumberFactory picks one by country code).
 */
interface CallNumberProvider {
    val callNumberUrl: Uri
}

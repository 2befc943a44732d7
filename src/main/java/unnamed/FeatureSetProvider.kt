/*
 * Supplies a feature set as a JSONObject, which implementations may return as null.
 */
package unnamed

import org.json.JSONObject

interface FeatureSetProvider {

    fun getFeatureSet(): JSONObject?
}

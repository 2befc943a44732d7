/*
 * A no-argument task whose body may throw org.json's JSONException.
 */
package unnamed;

import org.json.JSONException;

public interface JsonAction {
	void run() throws JSONException;
}

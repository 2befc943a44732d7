/*
 * Callback receiving a server result for a response token, with the caller's tag.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.serverinterface.data.ResultInfo;

public interface ResponseCallback2 {

    void onResponse(int responseToken, ResultInfo response, Object tag);
}

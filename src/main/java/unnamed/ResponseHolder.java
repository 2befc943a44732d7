/*
 * Exception carrying a server ResponseJs; without one, only the inherited response's resultCode is
 * blanked.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.common.volleyhelper.ResponseJs;

public class ResponseHolder extends ServerException
{
  public ResponseHolder() {
    this.response.resultCode = "";
  }
  
  public ResponseHolder(ResponseJs response) {
    if (response == null) {
      this.response.resultCode = "";
    } else {
      this.response = response;
    } 
  }
}

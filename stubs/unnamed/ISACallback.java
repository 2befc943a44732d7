/*
 * Stand-in for one of the Samsung Account service's binder interfaces (the account service is
 * outside this build): the callback interface through which the account service answers the app.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the callback interface through which the Samsung Account service answers the
 * app's requests. Each method gets the request id, whether it succeeded and the result bundle;
 * onReceiveAccessToken is the answer to an access token request (the other answers keep the short
 * names the account code gives them). The app implements {@link Stub}, the binder the service
 * calls; it takes the calls in the order the methods are declared here.
 */
public interface ISACallback extends IInterface {

    void onReceiveAccessToken(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void t(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void G0(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void C(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void b0(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    void W0(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException;

    /**
     * The binder the service calls back; it unpacks each call and passes it to the method of the
     * same position.
     */
    abstract class Stub extends Binder implements ISACallback {

        static final String DESCRIPTOR = "com.msc.sa.aidl.ISACallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int requestId = data.readInt();
            boolean isSuccess = data.readInt() != 0;
            Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            switch (index) {
                case 0:
                    onReceiveAccessToken(requestId, isSuccess, resultData);
                    break;
                case 1:
                    t(requestId, isSuccess, resultData);
                    break;
                case 2:
                    G0(requestId, isSuccess, resultData);
                    break;
                case 3:
                    C(requestId, isSuccess, resultData);
                    break;
                case 4:
                    b0(requestId, isSuccess, resultData);
                    break;
                default:
                    W0(requestId, isSuccess, resultData);
                    break;
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}

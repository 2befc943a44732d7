/*
 * Binder contract with a single call, startScript; Stub is the service side, which unpacks each
 * incoming call, runs startScript and writes its string answer back to the caller.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The RTsm service's binder interface (RtsmService): runs a script of secure element operations
 * and answers the result as JSON.
 */
public interface IRtsmService extends IInterface {
    String DESCRIPTOR = "com.samsung.android.samsungpay.gear.china.rtsm.IRtsmService";

    /** See RTsmIfaceManagerBase.startScript(mainInstanceId, cloudInstanceId, commands, channelType, amsdType, featureSetType). */
    String startScript(String mainInstanceId, String cloudInstanceId, String commands, int channelType,
                       String amsdType, int featureSetType) throws RemoteException;

    abstract class Stub extends Binder implements IRtsmService {
        public static final int TRANSACTION_startScript = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only this one code is handled here; any other code goes to Binder's own handling.
            if (code == TRANSACTION_startScript) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in declaration order (three strings, an int, a string, an
                // int), so a caller must write them in exactly that order after the interface
                // token.
                String result = startScript(data.readString(), data.readString(), data.readString(), data.readInt(),
                        data.readString(), data.readInt());
                // The no-exception marker goes before the result so the caller's readException
                // finds it first.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}

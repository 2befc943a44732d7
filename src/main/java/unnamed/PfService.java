/*
 * Keeps one process-wide connection to the payment framework's service and forwards card list
 * syncs through it. bind starts the binding. The shared Connection stores the service interface
 * when the system connects it, clears it on disconnect, and broadcasts the new status each time.
 * syncCardList reads that stored interface, so it works only after onServiceConnected has run.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.samsungpay.gear.payfw.ISspay;
import com.samsung.android.samsungpay.gear.payfw.ISyncCardListCallback;
import com.samsung.android.samsungpay.gear.payfw.SspayService;

/**
 * The app's client of the payment framework service (SspayService): binds it, and announces the
 * connection to the app (ACTION_PF_SVC_CONNECTION_STATUS_CHANGED, "status" connected or
 * disconnected).
 */
public class PfService {
    public static final String TAG = "PfService";
    public static final String ACTION_STATUS = "com.samsung.android.samsungpay.gear.action.ACTION_PF_SVC_CONNECTION_STATUS_CHANGED";
    /**
     * Both bind and syncCardList go through this one static Connection, so its stored interface
     * decides whether binding is attempted and whether syncs can run.
     */
    private static final PfService sInstance = new PfService();
    private static final Connection sConnection = new Connection();

    public static PfService getInstance() {
        return sInstance;
    }

    public static Connection getConnection() {
        return sConnection;
    }

    /** Binds the framework service if not yet bound. */
    public void bind(Context context) {
        if (!sConnection.isConnected()) {
            Intent intent = new Intent(context, SspayService.class);
            // The application context keeps the binding from being tied to the caller's lifetime,
            // and BIND_AUTO_CREATE starts the service if it is not running.
            context.getApplicationContext().bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public int syncCardList(String[] tokenIds, ISyncCardListCallback callback) throws RemoteException {
        // The volatile field is read once into a local, so a disconnect between the null check and
        // the call cannot turn it null.
        ISspay service = sConnection.getService();
        if (service == null) {
            throw new RemoteException("payment framework service not connected");
        }
        return service.syncCardList(tokenIds, callback);
    }

    /** Connection to the framework service. */
    public static final class Connection implements ServiceConnection {
        /**
         * Written by the connection callbacks and read by getService and isConnected; volatile
         * makes each write visible to other threads.
         */
        private volatile ISspay mService;

        public boolean isConnected() {
            return mService != null;
        }

        public ISspay getService() {
            return mService;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ISspay.Stub.asInterface(binder);
            AppLogger.info(TAG, "connected: " + name);
            announce(name, "connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            AppLogger.info(TAG, "disconnected: " + name);
            announce(name, "disconnected");
        }

        private void announce(ComponentName name, String status) {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                Intent intent = new Intent(ACTION_STATUS);
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(context.getPackageName());
                intent.putExtra("status", status);
                context.sendBroadcast(intent);
            }
        }
    }
}

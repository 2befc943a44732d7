/*
 * Brokers request and response exchanges with a bound plugin service through Android Messengers,
 * as a process-wide singleton. A request call records its listener under a what code in callbacks,
 * queues a PendingRequest with a delayed timeout message on the shared task thread, and registers
 * a reply parser in callbackMap. processPendingRequests then either binds the service or posts
 * message 0, which sends every queued request through processTask and sendMessage. Replies arrive
 * on the main looper in ResponseHandler, which cancels the code's timeout and runs the matching
 * parser, ending in notifySuccess or notifyFailure. connectionState goes from NOT_BIND to BINDING
 * to BOUND, and to UNBINDING when an unbind arrives while listeners still wait.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.network.networkhelper.NetworkVariableGlobal;
import com.samsung.android.samsungpay.gear.common.update.NotificationUpdateManager;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.FeatureManage;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Function;

public class HostManagerRequester {

	public EnablerConnection connection;
	public Messenger serviceMessenger = null;
	public Messenger replyMessenger = null;
	public Context context;

	/**
	 * One static thread serves every instance; the static block starts it so that handler, built
	 * on its looper in the constructor, has a running looper.
	 */
	public static HandlerThread taskThread = new HandlerThread("EnablerUtil_ProcessTask");

	static {
		taskThread.start();
	}
	/**
	 * Runs on taskThread: what 0 sends the queued requests, and any other what fires that
	 * request's timeout.
	 */
	public final Handler handler;
	public enum ConnectionState {
		NOT_BIND,
		BINDING,
		BOUND,
		UNBINDING,
	}

	/**
	 * Changed by ServiceConnection callbacks, the binding Timer thread and request calls, and read
	 * by notifySuccess and notifyFailure to finish a deferred unbind.
	 */
	public ConnectionState connectionState = ConnectionState.NOT_BIND;

	/**
	 * Holds a request code and its payload until the service is bound; processTask interprets data
	 * per code.
	 */
	public static class PendingRequest {
		public int what;
		public Object data;

		public PendingRequest(int msg, Object data) {
			this.what = msg;
			this.data = data;
		}
	}

	public RequestList<PendingRequest> pendingRequests = new RequestList<>();
	/**
	 * Listeners per what code; countPendingCallbacks sums these to decide whether an unbind must
	 * wait.
	 */
	public CallbackMap<Integer, RequestList<HostRequestListener>> callbacks = new CallbackMap<>();

	/**
	 * Handles service replies on the main looper; onServiceConnected wraps it in replyMessenger.
	 */
	public static class ResponseHandler extends Handler {

		public final CallbackMap<Integer, MessageCallback> callbacks;
		public final Function<Integer, Void> timeoutHandler;

		public ResponseHandler(CallbackMap<Integer, MessageCallback> callbacks, Function<Integer, Void> timeoutHandler) {
			super(Looper.getMainLooper());
			this.callbacks = callbacks;
			this.timeoutHandler = timeoutHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			WpLogger.logVerbose(TAG, "enablerService message :" + msg.what);
			// Cancelling the code's queued timeout before dispatch stops the task thread from also
			// reporting "Timeout" for an answered request. A reply whose code has no parser in
			// callbacks only cancels the timeout.
			timeoutHandler.apply(msg.what);
			MessageCallback cb = callbacks.get(msg.what);
			if (cb != null) {
				cb.onResult(msg);
			}
			super.handleMessage(msg);
		}
	}

	public final ResponseHandler replyHandler;



	public interface MessageCallback {
		void onResult(Message msg);
	}

	/**
	 * Maps each what code to the parser for its reply; request methods put an entry before
	 * processPendingRequests so that it exists when the reply arrives.
	 */
	public final CallbackMap<Integer, MessageCallback> callbackMap = new CallbackMap<>();

	private static final String TAG = "HostManagerRequester";

	/**
	 * Returns true only when countryCode names the KR constant; a missing key, or a null or
	 * unknown name that makes valueOf throw, yields false.
	 */
	public static boolean isCountryKorea(Map<String, String> enablerInfoMap) {
		if (enablerInfoMap.containsKey("countryCode")) {
			String countryCodeString = enablerInfoMap.get("countryCode");
			try {
				CountryISOSelector.Country country = CountryISOSelector.Country.valueOf(countryCodeString);
				return ((country == CountryISOSelector.Country.KR));
			} catch (Exception e) {
				WpLogger.logVerbose(TAG, e.toString());
			}
		}
		return false;
	}

	private void handleEnablerResponse(Message msg) {
		Bundle bd = msg.getData();
		// Every key and value is logged; a ClassCastException while reading an entry logs its
		// message in place of that pair.
		Set<String> set = bd.keySet();

		if (set != null) {
			Iterator<String> iter = set.iterator();
			StringBuilder sb = new StringBuilder();
			while (iter.hasNext()) {
				try {
					String key = iter.next();
					sb.append(key);
					sb.append(" : ");
					sb.append(bd.get(key));
					sb.append(" / ");

				} catch (ClassCastException e) {
					sb.append(e.getMessage());
					sb.append(" / ");
				}
			}
			WpLogger.logAsVerbose(TAG, sb.toString());
		}

		String resultCode = bd.getString("resultCode");
		String supportCode = bd.getString("supportCode");
		String resultMessage = bd.getString("resultMessage");

		String csc = bd.getString("csc");
		// The sales code and platform versions are stored before resultCode is checked, so they
		// are saved even when the reply reports failure.
		GearPreferences.getInstance().updateSalesCode(csc);

		String gearPlatformVersion = bd.getString("gearPlatformVersion");
		GearPreferences.getInstance().setMinimumGearPlatformVersion(gearPlatformVersion);

		String curr_gearPlatformVersion = bd.getString("currentGearPlatformVersion");
		GearPreferences.getInstance().setCurrentGearPlatformVersion(curr_gearPlatformVersion);

		if (resultCode == null) {
			notifyFailure(msg.what, "");
			return;
		}

		EnablerInfo enblerInfo = new EnablerInfo();
		enblerInfo.setResultCode(resultCode);
		enblerInfo.setResultMessage(resultMessage);
		enblerInfo.setSupportCode(supportCode);
		enblerInfo.setGearPlatformVersion(gearPlatformVersion);

		// Only resultCode "0" counts as success and delivers an EnablerInfo; any other code, like
		// a missing one, fails with an empty reason.
		if (resultCode.equals("0")) {
			notifySuccess(msg.what, enblerInfo);
		} else {
			notifyFailure(msg.what, "");
		}
	}

	private void handleInstallStateResponse(Message msg) {
		logInstallState(msg);
		notifyResultArg(msg);
	}

	private void handleInfoOfGearResponse(Message msg) {
		WpLogger.logVerbose(TAG, "Got Info From HM");

		Bundle bd = msg.getData();
		Set<String> set = bd.keySet();
		Map<String, String> infoMap = new HashMap<>();

		if (set != null) {
			StringBuilder sb = new StringBuilder();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				try {
					String key = iter.next();
					sb.append(key);
					sb.append(" : ");
					sb.append(bd.get(key));
					sb.append(" / ");

					// Values are expected to be Strings; a non-String value throws
					// ClassCastException, so that key is logged with the error text and left out
					// of infoMap.
					infoMap.put(key, (String) bd.get(key));
				} catch (ClassCastException e) {
					sb.append(e.getMessage());
					sb.append(" / ");
				}
			}
			WpLogger.logAsVerbose(TAG, sb.toString());
		}

		WpLogger.logAsVerbose(TAG, "model = " + infoMap.get("model"));
		WpLogger.logVerbose(TAG,
				"modelName = " + infoMap.get("modelName") + " CSC = " + infoMap.get("csc") +
						" CC = " + infoMap.get("countryCode"));

		// An empty serial number is only logged; the map is still delivered as a success.
		if (TextUtils.isEmpty(infoMap.get("serialNumber"))) {
			WpLogger.logVerbose(TAG, "serialNumber is empty!");
		}

		notifySuccess(msg.what, infoMap);
	}

	/**
	 * Only logs arg1 1 or 0 and notifies no listener; requestFOTA queues its request with a null
	 * listener.
	 */
	public static void handleFotaResponse(Message msg) {
		int ret = msg.arg1;
		if (ret == 1) {
			WpLogger.logInfo(TAG, "FOTA update request succeed :");
		} else if (ret == 0) {
			WpLogger.logInfo(TAG, "FOTA update request failed :");
		}
	}

	private void handleInstallTpkResponse(Message msg) {
		logInstallState(msg);
		notifyResultArg(msg);
	}
	private void handleRemoteConnectionResponse(Message msg) {
		int status = 0;
		int ret = msg.arg1;
		// arg1 1 takes the status from arg2, arg1 2 fails the request, and any other value reports
		// status 0; for arg1 1 and arg2 3, listeners get result "1" and value "3".
		if (ret == 1) {
			status = msg.arg2;
		} else if (ret == 2) {
			notifyFailure(msg.what, "");
			return;
		}

		WpLogger.logInfo(TAG, "CONN_REQ_REMOTE_CONNECTION_SETTING : " + status);
		Map<String, String> infoMap = new HashMap<>();
		infoMap.put("result", String.valueOf(msg.arg1));
		infoMap.put("value", String.valueOf(status));
		notifySuccess(msg.what, infoMap);
	}

	private void handleGearPowerSavingResponse(Message msg) {
		int ret = msg.arg1;

		// arg1 0 or 1 is stored as the revision; any other value is replaced by -1, which
		// listeners receive as an Integer while the stored revision stays unchanged.
		if (ret == 0) {
			GearState.setRevision(0);
		} else if (ret == 1) {
			GearState.setRevision(1);
		} else {
			msg.arg1 = -1;
		}
		WpLogger.logInfo(TAG, "CONN_REQ_GET_GEAR_POWER_SAVING_MODE : " + GearState.getRevision());
		notifySuccess(msg.what, msg.arg1);
	}

	// Uses the country code from the map, falling back to the country derived from the sales code
	public static String getCountryCode(Context context, Map<String, String> enablerInfoMap) {
		String countryCode = enablerInfoMap.get("countryCode");
		if (TextUtils.isEmpty(countryCode)) {
			String csc = enablerInfoMap.get("csc");
			if (!TextUtils.isEmpty(csc)) {
				// The csc is also written to preferences as a side effect; if the lookup throws or
				// finds no country, the original countryCode value is returned unchanged.
				GearPreferences.getInstance().updateSalesCode(csc);
				try {
					CountryISOSelector.Country country = ServiceUtil.getCountryByCode(context, csc);
					if (country != null) {
						countryCode = country.name();
					}
				} catch (IOException e) {
					WpLogger.logDebug(TAG, e.toString());
				}
			}
		}
		return countryCode;
	}

	/**
	 * Initialization-on-demand holder: the instance is created when getInstance first touches this
	 * class.
	 */
	public static class InstanceHolder {
		public static final HostManagerRequester instance = new HostManagerRequester();
	}
	public static HostManagerRequester getInstance() {
		return InstanceHolder.instance;
	}

	public HostManagerRequester() {
		WpLogger.logInfo(TAG, "HostManagerRequester() is called");
		this.context = MediatorHolder.getApplicationContext();
		// Runs request sending and timeouts off the main thread, on taskThread's looper.
		handler = new Handler(taskThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what 0 runs all queued requests; any other what is the timeout of that request
				if (msg.what == 0) {
					pendingRequests.snapshot().forEach(this::processRequest);
				} else {
					notifyFailure(msg.what, "Timeout");
				}
				WpLogger.logInfo(TAG, "End processing task");
				super.handleMessage(msg);
			}

			private void processRequest(PendingRequest request) {
				if (request == null) return;
				processTask(request.what, request.data);
			}
		};

		// cancelPendingMessages is the canceller that ResponseHandler calls with each reply's what
		// code.
		replyHandler = new ResponseHandler(callbackMap, this::cancelPendingMessages);
	}

	private Void cancelPendingMessages(Integer what) {
		// Removes only queued messages with this what, which is that code's timeout; a queued
		// message 0 survives unless what is 0.
		handler.removeMessages(what);
		return null;
	}

	public final void registerInfoOfGearListener() {
		MockModeChecker.scheduleTask(3003, new TimeoutAction(this));
	}

	public void getInfoOfGearForHM(HostRequestListener hostRequestCallback) {
		// In mock mode the listener is added directly and no PendingRequest, timeout or bind is
		// set up; registerInfoOfGearListener hands code 3003 to MockModeChecker instead.
		if (MockModeChecker.isMockEnabled()) {
			callbacks.computeIfAbsent(3003, HostManagerRequester::createCallbackList).add(hostRequestCallback);
			GearManagerChecker.updatePluginType(MediatorHolder.getApplicationContext(), this::registerInfoOfGearListener);
			return;
		}

		WpLogger.logInfo(TAG, "getInfoOfGearForForHM - state: " + connectionState);
		// Queuing, parser registration and processing all wait until updatePluginType runs this
		// callback.
		GearManagerChecker.updatePluginType(context, () -> {
			queueRequest(3003, null, hostRequestCallback);
			MessageCallback callback = createInfoOfGearCallback();
			callbackMap.put(3003, callback);
			processPendingRequests();
		});

	}

	public final void queueRequest(int what, Object data, HostRequestListener listener) {
		// Requests queued this way get a 60000 ms timeout.
		registerRequest(what, data, listener, 60000);
	}

	public final MessageCallback createInfoOfGearCallback() {
		return this::handleInfoOfGearResponse;
	}



	/**
	 * Mapping function for computeIfAbsent; the key is ignored and a fresh empty list is returned.
	 */
	public static RequestList createCallbackList(Integer key) {
		return new RequestList();
	}

	public static RequestList createPendingList(Integer key) {
		return new RequestList();
	}

	public final void rmSelf() {
		WpLogger.logInfo(TAG, "doRelease");
		// Unbinding goes only through a bound connection, and unbindSelf may defer it to UNBINDING
		// while listeners wait.
		if (connection != null && connection.isBound) {
			EnablerConnection.unbindConnection(connection);
		}
	}

	public final int countPendingCallbacks() {
		int count = 0;
		// Sums the listeners across codes and skips null lists; for example, 2 listeners on 3001
		// and 1 on 3003 give 3.
		for (Map.Entry<Integer, RequestList<HostRequestListener>> entry : callbacks.entries()) {
			RequestList<HostRequestListener> listeners = entry.getValue();
			if (listeners == null) continue;
			count += entry.getValue().size();
		}
		return count;
	}

	/**
	 * True when no non-null queued request carries this what; an empty list gives true.
	 */
	public static boolean isNotPending(int what, RequestCollection<PendingRequest> list) {
		for (PendingRequest req : list) {
			if (req != null && req.what == what) {
				return false;
			}
		}
		return true;
	}

	public final void registerRequest(int what, Object data, HostRequestListener requestCallback, int timeout) {
		// The listener is added even when a request for this code is already queued, so every
		// caller is notified by the same reply.
		callbacks
				.computeIfAbsent(what, HostManagerRequester::createPendingList)
				.addCallback(requestCallback);

		// The timeout is scheduled only when addIfAbsent reports an add under the isNotPending
		// test, which holds when no request with this what was already queued.
		if (pendingRequests.addIfAbsent(new PendingRequest(what, data), requests -> isNotPending(what, requests))) {
			handler.sendEmptyMessageDelayed(what, timeout);
		}
	}

	public boolean requestCheckInstallState(HostRequestListener requestCallback, int gearPayVer) {
		WpLogger.logInfo(TAG, "sendCheckInstallStateTPK - state: " + connectionState);
		queueRequest(3005, gearPayVer, requestCallback);

		MessageCallback callback = this::handleInstallStateResponse;
		callbackMap.put(3005, callback);
		return processPendingRequests();
	}

	public boolean requestInstallTpk(HostRequestListener requestCallback, String path) {
		WpLogger.logInfo(TAG, "sendRequestInstallTPK - state: " + connectionState);
		queueRequest(3004, path, requestCallback);

		MessageCallback callback = this::handleInstallTpkResponse;
		callbackMap.put(3004, callback);
		return processPendingRequests();
	}

	public void requestFOTA() {
		WpLogger.logInfo(TAG, "requestFOTA - state: " + connectionState);
		queueRequest(3002, null, null);

		MessageCallback callback = HostManagerRequester::handleFotaResponse;
		callbackMap.put(3002, callback);
		processPendingRequests();
	}

	/**
	 * Returns true while a bind is under way, since onServiceConnected will post message 0, and
	 * when bound, after posting message 0 now. Returns false only when the bind attempt failed and
	 * the state stays NOT_BIND.
	 */
	public boolean processPendingRequests() {
		if (ensureBinding())
			return true;

		if (connectionState == ConnectionState.NOT_BIND)
			return false;

		if (connectionState == ConnectionState.BOUND)
			handler.sendEmptyMessage(0);

		return true;
	}

	public void requestEnabler(HostRequestListener requestCallback) {
		WpLogger.logInfo(TAG, "sendRequestInstallTPK - state: " + connectionState);
		queueRequest(3001, null, requestCallback);

		MessageCallback callback = this::handleEnablerResponse;
		callbackMap.put(3001, callback);
		processPendingRequests();
	}

	public void requestRemoteConnectionSetting(HostRequestListener requestCallback, boolean enable, int timeout) {
		WpLogger.logInfo(TAG, "requestRemoteConnectionSetting - state: " + connectionState);
		registerRequest(3010, enable, requestCallback, timeout);

		MessageCallback callback = this::handleRemoteConnectionResponse;
		callbackMap.put(3010, callback);
		processPendingRequests();
	}

	public void requestGetGearPowerSavingMode(HostRequestListener requestCallback, int timeout) {
		WpLogger.logInfo(TAG, "requestGetGearPowerSavingMode - state: " + connectionState);
		registerRequest(3008, null, requestCallback, timeout);

		MessageCallback callback = this::handleGearPowerSavingResponse;
		callbackMap.put(3008, callback);
		processPendingRequests();
	}

	public void onBindingFailed() {
		// Fails every code that has listeners with "BindingFailed", then releases the connection.
		for (Integer key : callbacks.keys()) {
			notifyFailure(key, "BindingFailed");
		}

		rmSelf();
	}

	public final void cancelCheckBindingTimer() {
		if (checkBindingTimer != null) {
			checkBindingTimer.cancel();
			checkBindingTimer = null;
		}
	}

	public Timer checkBindingTimer;

	/**
	 * Gives the bind 3000 ms; onServiceConnected cancels the timer, otherwise the task on the
	 * Timer's own thread resets the state to NOT_BIND and fails all listeners.
	 */
	public final void startCheckBindingTimer() {
		cancelCheckBindingTimer();
		checkBindingTimer = new Timer();
		TimerTask checkBindingTask = new TimerTask() {
			@Override
			public void run() {
				WpLogger.logVerbose(TAG, "startCheckBindingTimer - binding failed");
				setConnectionState(HostManagerRequester.this, ConnectionState.NOT_BIND);
				onBindingFailed();
				cancel();
			}
		};
		checkBindingTimer.schedule(checkBindingTask, 3000);
	}

	/**
	 * NOT_BIND starts a bind; UNBINDING switches back to BOUND, so a deferred unbind is not
	 * finished and the still-bound service is reused. Returns true only while a bind is in
	 * progress.
	 */
	public final boolean ensureBinding() {
		if (connectionState == ConnectionState.NOT_BIND) {
			if (bindService())
				connectionState = ConnectionState.BINDING;
		} else if (connectionState == ConnectionState.UNBINDING) {
			connectionState = ConnectionState.BOUND;
		}
		return connectionState == ConnectionState.BINDING;
	}

	/**
	 * Listeners are removed once notified. When an unbind was deferred and countPendingCallbacks is
	 * zero, the unbind is finished here.
	 */
	public final void notifyFailure(int eventID, String reason) {
		RequestList<HostRequestListener> listeners = callbacks.getList(eventID);
		if (listeners == null) return;

		for (HostRequestListener listener : listeners.snapshot()) {
			if (listener != null)
				listener.onFailed(reason, null);
		}
		if (connectionState == ConnectionState.UNBINDING && countPendingCallbacks() == 0) {
			WpLogger.logInfo(TAG, "No more callback. Unbind service now");
			rmSelf();
		}
		WpLogger.logInfo(TAG, "End notifyFailureCallback");
	}

	public final void notifySuccess(int eventID, Object resultArg) {
		RequestList<HostRequestListener> listeners = callbacks.getList(eventID);
		if (listeners == null) return;

		for (HostRequestListener listener : listeners.snapshot()) {
			if (listener != null)
				listener.onComplete(resultArg);
		}
		if (connectionState == ConnectionState.UNBINDING && countPendingCallbacks() == 0) {
			WpLogger.logInfo(TAG, "No more callback. Unbind service now");
			rmSelf();
		}
		WpLogger.logInfo(TAG, "End notifySuccessCallback");
	}

	public final boolean bindService() {
		WpLogger.logInfo(TAG, "binding service");
		// Each bind attempt creates a new EnablerConnection that replaces the field, so rmSelf
		// acts on the latest one.
		connection = new EnablerConnection();
		Intent intent = new Intent();
		String pkg = GearManagerChecker.getActivePlugin();

		// The target service class depends on the plugin type; both live in the active plugin
		// package.
		if (GearManagerChecker.isActivatedWearOSPlugin()) {
			intent.setClassName(pkg, "com.samsung.android.companionservice.service.pay.service.GearPayEnablerService");
		} else {
			intent.setClassName(pkg, "com.samsung.android.gearoplugin.service.GearPayEnablerService");
		}

		String ret = "";
		String packageName = GearManagerChecker.getActivePlugin();
		WpLogger.logVerbose(TAG, "connecting package = " + packageName);
		intent.setPackage(packageName);

		try {
			// A NoSuchAlgorithmException is only logged, and the bind still goes ahead.
			ret = RSA.getParamHash(CompanionAppInfo.paramKey);
		} catch (NoSuchAlgorithmException e) {
			WpLogger.logVerbose(TAG, e.toString());
		}
		intent.putExtra("key", ret);

		boolean isBoundSuccess = false;
		// Returns false without binding when the intent resolves to no service or bindService
		// throws; the watchdog timer starts only after a successful bind call.
		Intent pluginIntent = FeatureManage.resolveExplicitIntent(context, intent);
		if (pluginIntent != null) {
			try {
				if (isBoundSuccess = context.bindService(pluginIntent, connection, Context.BIND_AUTO_CREATE)) {
					startCheckBindingTimer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isBoundSuccess;
	}

	public final void notifyResultArg(Message msg) {
		// Delivers arg1 as the "result" entry; for example, arg1 2 gives {"result": "2"}.
		Map<String, String> infoMap = new HashMap<>();
		infoMap.put("result", String.valueOf(msg.arg1));
		notifySuccess(msg.what, infoMap);
	}

	public final void logInstallState(Message msg) {
		int ret = msg.arg1;
		if (ret == 1) {
			WpLogger.logInfo(TAG, "IDLE or OK");
		} else if (ret == 2) {
			WpLogger.logInfo(TAG, "installing");
		} else if (ret == 3) {
			WpLogger.logInfo(TAG, "not connected");
		}
	}


	/**
	 * Receives the binding lifecycle; isBound records whether unbindService may be called.
	 */
	public class EnablerConnection implements ServiceConnection {
		public boolean isBound = false;

		public EnablerConnection() {
			setContext(HostManagerRequester.this, MediatorHolder.getApplicationContext());
		}

		public final void removeAllPendingMessages() {
			// Removes each queued request's timeout message so that none fires after the queue is
			// cleared.
			for (PendingRequest req : pendingRequests.items()) {
				getHandlerOf(HostManagerRequester.this).removeMessages(req.what);
			}
		}

		public final void unbindSelf() {
			WpLogger.logInfo(TAG, "unbindSelf");
			// While any listener waits, the unbind is deferred by entering UNBINDING;
			// notifySuccess or notifyFailure calls rmSelf again once the count reaches zero.
			if (countPendingCallbacks() > 0) {
				setConnectionState(HostManagerRequester.this, ConnectionState.UNBINDING);
				WpLogger.logInfo(TAG, "Some callback is pending. Change status to unbinding");
			} else {
				if (isBound) {
					try {
						getContext(HostManagerRequester.this).unbindService(this);
					} catch (Exception e) {
						WpLogger.logWarning(TAG, e.getMessage());
					}
				}
				// Full teardown: messengers, state, timeouts, queue and listeners are dropped
				// without notifying the listeners.
				serviceMessenger = null;
				replyMessenger = null;
				setConnectionState(HostManagerRequester.this, ConnectionState.NOT_BIND);
				removeAllPendingMessages();
				pendingRequests.clear();
				callbacks.clear();
			}
		}

		public static void unbindConnection(EnablerConnection connection) {
			connection.unbindSelf();
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			WpLogger.logInfo(TAG, "onServiceConnected");
			// Cancels the 3000 ms bind watchdog and stores both messengers before posting message
			// 0, so sendMessage finds serviceMessenger set when the queued requests are processed.
			HostManagerRequester.cancelTimer(HostManagerRequester.this);
			isBound = true;
			setConnectionState(HostManagerRequester.this, ConnectionState.BOUND);
			serviceMessenger = new Messenger(binder);
			replyMessenger = new Messenger(getReplyHandlerOf(HostManagerRequester.this));
			getHandlerOf(HostManagerRequester.this).sendEmptyMessage(0);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			WpLogger.logInfo(TAG, "onServiceDisconnected");
			isBound = false;
			// Listeners and queued requests are dropped without any callback, and their timeouts
			// are removed so that none fires later.
			setConnectionState(HostManagerRequester.this, ConnectionState.NOT_BIND);
			serviceMessenger = null;
			replyMessenger = null;
			removeAllPendingMessages();
			pendingRequests.clear();
			callbacks.clear();
		}
	}

	/**
	 * Converts each code's payload: 3004 uses the string form of data, 3005 parses it as an int
	 * and 3010 casts it to Boolean, with null giving "", 0 or false. A parse or cast failure is
	 * caught and printed, so that request is not sent, and unknown codes do nothing.
	 */
	public final void processTask(final int mode, Object data) {
		WpLogger.logVerbose(TAG, "processing task - mode: " + mode);
		try {
			if (mode == 3001) {
				sendRequestEnabler();
			} else if (mode == 3002) {
				sendRequestFOTA();
			} else if (mode == 3003) {
				sendRequestInfoOfGearForHM();
			} else if (mode == 3004) {
				String path = data != null ? data.toString() : "";
				sendRequestInstallTpk(path);
			} else if (mode == 3005) {
				int gearPayVer = data != null ? Integer.parseInt(data.toString()) : 0;
				sendCheckInstallState(gearPayVer);
			} else if (mode == 3008) {
				sendGetGearPowerSavingMode();
			} else if (mode == 3010) {
				final boolean enable = data != null && (Boolean) data;

				sendRemoteConnectionSetting(enable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Static accessors used by EnablerConnection and other callers to reach instance state.
	 */
	public static HostManagerRequester.ResponseHandler getReplyHandlerOf(HostManagerRequester requester) {
		return requester.replyHandler;
	}

	public static Context getContext(HostManagerRequester hostManagerRequester) {
		return hostManagerRequester.context;
	}

	public static Context setContext(HostManagerRequester hostManagerRequester, Context context) {
		hostManagerRequester.context = context;
		return context;
	}

	public static void cancelTimer(HostManagerRequester hostManagerRequester) {
		hostManagerRequester.cancelCheckBindingTimer();
	}

	public static ConnectionState setConnectionState(HostManagerRequester hostManagerRequester, ConnectionState state) {
		hostManagerRequester.connectionState = state;
		return state;
	}

	public static int countPendingOf(HostManagerRequester hostManagerRequester) {
		return hostManagerRequester.countPendingCallbacks();
	}

	public static void notifyFailureOf(HostManagerRequester hostManagerRequester, int eventID, String reason) {
		hostManagerRequester.notifyFailure(eventID, reason);
	}

	public static void processTaskOf(HostManagerRequester instance, int what, Object data) {
		instance.processTask(what, data);
	}

	public static Handler getHandlerOf(HostManagerRequester hostManagerRequester) {
		return hostManagerRequester.handler;
	}

	/**
	 * Public entry point to rmSelf.
	 */
	public void releaseService() {
		rmSelf();
	}

	public final void sendGetGearPowerSavingMode() {
		WpLogger.logInfo(TAG, "sendGetGearPowerSavingMode");
		sendMessage(3008, -1, null);
	}

	public final void sendRequestEnabler() {
		WpLogger.logInfo(TAG, "sendRequestEnabler");
		Bundle params = new Bundle();

		String cc = ServiceUtil.getCountryIso(context);
		String lv;
		// Server modes 1, 2 and 3 select "DEV", "STG" and "PRE"; any other mode selects "PRD".
		if (NetworkVariableGlobal.getServerMode() == 1) {
			lv = "DEV";
		} else if (NetworkVariableGlobal.getServerMode() == 2) {
			lv = "STG";
		} else if (NetworkVariableGlobal.getServerMode() == 3) {
			lv = "PRE";
		} else {
			lv = "PRD";
		}

		params.putString("cc", cc);
		params.putString("level", lv);
		sendMessage(3001, -1, params);
	}

	public final void sendRequestFOTA() {
		WpLogger.logInfo(TAG, "sendRequestFOTA");
		sendMessage(3002, -1, null);
	}

	public final void sendRequestInfoOfGearForHM() {
		WpLogger.logInfo(TAG, "sendRequestInfoOfGearForHM");
		sendMessage(3003, -1, null);
	}

	public final void sendRequestInstallTpk(String path) {
		WpLogger.logInfo(TAG, "sendRequestInstallTPK");
		Bundle params = new Bundle();
		params.putString("path", path);
		sendMessage(3004, -1, params);
		// After sending, the notification is updated with the app name string.
		String text = context.getString(R.string.app_gear_pay);
		NotificationUpdateManager.getInstance().updateNotification(text, 10);
	}

	public final void sendCheckInstallState(int gearPayVer) {
		WpLogger.logInfo(TAG, "sendCheckInstallStateTPK");
		sendMessage(3005, gearPayVer, null);
	}

	public final void sendRemoteConnectionSetting(final boolean enable) {
		WpLogger.logInfo(TAG, "sendRemoteConnectionSetting");
		// The flag travels in arg1 as 2 for true and 1 for false.
		sendMessage(3010, enable ? 2 : 1, null);
	}

	public final void sendMessage(int what, int arg1, Bundle data) {
		try {
			// Without a bound service the message is dropped and only logged, while its timeout
			// stays scheduled.
			if (serviceMessenger == null) {
				WpLogger.logDebug(TAG, "mToMessenger == null");
				return;
			}

			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			if (data != null) msg.setData(data);
			// replyTo routes the service's answer to replyHandler on the main looper.
			msg.replyTo = replyMessenger;
			serviceMessenger.send(msg);

		} catch (RemoteException e) {
			WpLogger.logVerbose(TAG, e.toString());
		}
	}


}

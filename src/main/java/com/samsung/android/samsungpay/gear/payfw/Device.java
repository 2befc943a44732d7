/*
 * Gathers device state and pushes it into SspayImpl: the connection type and IPv4 address, the
 * Android ID and Bluetooth adapter address, and a one-shot location fix. createInstance keeps a
 * single instance in a static field, and the static requestLocationUpdate reaches it through
 * getInstance, so createInstance must run first. Connectivity is reported once by
 * initializeConnectivity and then again from a ConnectivityManager callback. Each report takes its
 * type from getNetworkConnectionType or sets DISCONNECTED, and the field current holds the last
 * reported type. Location requests run on their own HandlerThread and end on the first fix or
 * after a 30 second timer, whichever comes first.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLogger;

public class Device {

    /**
     * Log tag, "PF." plus the simple class name, shared by the anonymous listeners below.
     */
    public static final String TAG = "PF." + Device.class.getSimpleName();

    public Context context;
    /**
     * Timeout timer of the last location request; cancelled by the first fix, and set to null by
     * its own task once it fires.
     */
    public Timer mTimer;
    /**
     * Process-wide instance, set only by createInstance and null until then.
     */
    public static Device mInstance;
    /**
     * Receiver of every connectivity, device and location update produced here.
     */
    public SspayImpl impl;
    /**
     * Connection type last sent to impl; null until the first update, and reused by
     * onLinkPropertiesChanged, which only carries a new address.
     */
    public ConnectionType current;

    /**
     * Creates the instance on the first call only; later calls return that first instance and
     * ignore their arguments.
     */
    public static Device createInstance(Context context, SspayImpl impl) {
        if (mInstance == null) {
            mInstance = new Device(context, impl);
        }
        return mInstance;
    }

    public Device(Context context, SspayImpl impl) {
        this.context = context;
        this.impl = impl;
    }

    private String getInet4Address(LinkAddress addr) {
        InetAddress address = addr.getAddress();
        if (!address.isLoopbackAddress() &&
            !address.isLinkLocalAddress() &&
            address instanceof Inet4Address) {
            AppLogger.d(TAG, "IP ADDR: " + address.getHostAddress());
            return address.getHostAddress();
        }
        return null;
    }

    /**
     * Returns the first usable IPv4 address in the link's list order; if none qualifies, falls
     * back to scanning every interface with getIpAddress, which can return an address of another
     * network.
     */
    private String getInet4Address(LinkProperties link) {
        List<LinkAddress> adds = link.getLinkAddresses();
        for (LinkAddress addr: adds) {
            String p = getInet4Address(addr);
            if (p != null) {
                return p;
            }
        }
        AppLogger.e(TAG, "NO IP ADDR");
        return getIpAddress();
    }

    /**
     * Looks up the network's LinkProperties; when the framework has none for it, the interface
     * scan in getIpAddress is used instead.
     */
    private String getInet4Address(Network network) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = connectivityManager.getLinkProperties(network);
        if (link != null) {
            return getInet4Address(link);
        } else {
            AppLogger.e(TAG, "LinkProperties is nullT");
        }
        return getIpAddress();
    }

    /**
     * Returns the stored instance as is, which is null before createInstance.
     */
    public static Device getInstance() {
        return mInstance;
    }

    /**
     * Walks all network interfaces in enumeration order and returns the first IPv4 address that is
     * neither loopback nor link-local. An exception during the walk is logged and handled like
     * finding nothing, so both cases return null.
     */
    private String getIpAddress() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration != null) {
                while(enumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = enumeration.nextElement();
                    Enumeration<InetAddress> interfaces = networkInterface.getInetAddresses();
                    while(interfaces.hasMoreElements()) {
                        InetAddress address = interfaces.nextElement();
                        if (!address.isLoopbackAddress() &&
                            !address.isLinkLocalAddress() &&
                            address instanceof Inet4Address) {
                            AppLogger.d(TAG, "IP ADDR: " + address.getHostAddress());
                            return address.getHostAddress();
                        }
                    }
                }
            } else {
                AppLogger.d(TAG, "NetworkInterface.getNetworkInterfaces() returned null");
            }
        } catch(Exception e) {
            AppLogger.e(TAG, e.toString());
        }
        AppLogger.e(TAG, "NO IP ADDR");
        return null;
    }

    /**
     * Turns the transport constant picked by getNetworkTransport into a ConnectionType through
     * ConnectionType.valueOf; when no capabilities are available, the value passed is -1.
     */
    private ConnectionType getNetworkConnectionType(Network network) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
        return ConnectionType.valueOf(getNetworkTransport(caps));
    }

    /**
     * Picks one transport in a fixed priority order: cellular, Wi-Fi, Bluetooth, Ethernet, VPN,
     * Wi-Fi Aware, LoWPAN. A network that reports both Wi-Fi and VPN therefore gives
     * TRANSPORT_WIFI. Returns -1 for null capabilities or when none of these transports is
     * present.
     */
    private int getNetworkTransport(NetworkCapabilities capabilities) {
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                AppLogger.d(TAG, "TRANSPORT_CELLULAR: " + capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
                return NetworkCapabilities.TRANSPORT_CELLULAR;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                AppLogger.d(TAG, "TRANSPORT_WIFI: " + capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                return NetworkCapabilities.TRANSPORT_WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                AppLogger.d(TAG, "TRANSPORT_BLUETOOTH: " + capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
                return NetworkCapabilities.TRANSPORT_BLUETOOTH;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                AppLogger.d(TAG, "TRANSPORT_ETHERNET: " + capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                return NetworkCapabilities.TRANSPORT_ETHERNET;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                AppLogger.d(TAG, "TRANSPORT_VPN: " + capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
                return NetworkCapabilities.TRANSPORT_VPN;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                AppLogger.d(TAG, "TRANSPORT_WIFI_AWARE: " + capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE));
                return NetworkCapabilities.TRANSPORT_WIFI_AWARE;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                AppLogger.d(TAG, "TRANSPORT_LOWPAN: " + capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN));
                return NetworkCapabilities.TRANSPORT_LOWPAN;
            }
        } else {
            AppLogger.e(TAG, "NetworkCapabilities is null");
        }
        return -1;
    }

    /**
     * Static entry point; createInstance must have run first, because the call goes to the
     * instance returned by getInstance.
     */
    public static void requestLocationUpdate() {
        AppLogger.v(TAG, "requestLocationUpdate");
        Device.getInstance().requestLocationUpdateInternal();
    }

    /**
     * Reports the system's default network to impl and returns true. Returns false without
     * touching current or impl when there is no ConnectivityManager or no active network, so
     * callers must report the disconnected state themselves.
     */
    private boolean updateActiveNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            AppLogger.e(TAG, "ConnectivityManager is null");
        } else {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                AppLogger.d(TAG, "updating current active network");
                current = getNetworkConnectionType(network);
                impl.updateDeviceConnectivity(current.getValue(), getInet4Address(network));
                return true;
            }
        }
        AppLogger.e(TAG, "no active network");
        return false;
    }

    /**
     * Sends the initial state first so impl has a value before any callback fires, then registers
     * a callback for networks with internet capability.
     */
    public void initializeConnectivity() {
        AppLogger.d(TAG, "initializeConnectivity start");

        updateActiveNetwork();

        ConnectivityManager connectivityManager = (
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if(connectivityManager == null){

                AppLogger.e(TAG, "ConnectivityManager is null" );
                return;
        }

        // Only networks that have NET_CAPABILITY_INTERNET are tracked by this callback.
        NetworkRequest request = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build();
        connectivityManager.registerNetworkCallback(request,
            new ConnectivityManager.NetworkCallback() {
                // A network that still has internet is reported directly. Otherwise the current
                // default network is reported instead, or DISCONNECTED with a null address when
                // there is none.
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities nc) {
                    AppLogger.d(TAG, "onCapabilitiesChanged");
                    if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        current = getNetworkConnectionType(network);
                        impl.updateDeviceConnectivity(current.getValue(), getInet4Address(network));
                    } else {
                        if (updateActiveNetwork() == false) {
                            current = ConnectionType.DISCONNECTED;
                            impl.updateDeviceConnectivity(current.getValue(), null);
                        }
                    }
                }

                // Only the address changes here; the type sent is the stored current value.
                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    AppLogger.d(TAG, "onLinkPropertiesChanged");
                    impl.updateDeviceConnectivity(current.getValue(), getInet4Address(linkProperties));
                }

                // The lost network need not be the default one, so the current default is read
                // again and reported; DISCONNECTED is sent only when no default remains.
                @Override
                public void onLost(Network network) {
                    AppLogger.d(TAG, "onLost");
                    if (updateActiveNetwork() == false) {
                        current = ConnectionType.DISCONNECTED;
                        impl.updateDeviceConnectivity(current.getValue(), null);
                    }
                }

                // Only logs; the type and address of a new network are sent from
                // onCapabilitiesChanged and onLinkPropertiesChanged.
                @Override
                public void onAvailable(Network network) {
                    AppLogger.d(TAG, "onAvailable");
                }

                // Handled like onLost: report the default network or, when none remains,
                // DISCONNECTED.
                @Override
                public void onUnavailable() {
                    AppLogger.d(TAG, "onUnavailable");
                    if (updateActiveNetwork() == false) {
                        current = ConnectionType.DISCONNECTED;
                        impl.updateDeviceConnectivity(current.getValue(), null);
                    }
                }
        });
        AppLogger.d(TAG, "initializeConnectivity end");
    }

    /**
     * Reads the ANDROID_ID setting and the default Bluetooth adapter's address and hands both to
     * impl.updateDevice in one call.
     */
    public void initializeDeviceInfo() {
        AppLogger.d(TAG, "initializeDeviceInfo begin");
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppLogger.d(TAG, "androidId: " + androidId);
        String macAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
        AppLogger.d(TAG, "macAddress: " + macAddress);
        impl.updateDevice(androidId, macAddress);
        AppLogger.d(TAG, "initializeDeviceInfo end");
    }

    /**
     * Requests a single location fix, and does nothing when location is turned off. Otherwise it
     * starts a HandlerThread, posts a message to that thread's looper to register the listener for
     * the gps, network and passive providers, and schedules a 30 second Timer. The first fix from
     * any provider reports the location, cancels the timer, removes the listener and quits the
     * looper. If no fix arrives, the timer task removes the listener and quits the looper instead.
     */
    public void requestLocationUpdateInternal() {
        AppLogger.d(TAG, "requestLocationUpdateInternal start");
        String TAG = Device.TAG;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isLocationEnabled()) {
            AppLogger.d(TAG, "LocationManager is null");
        } else {
            // One listener serves all three providers, so whichever provider delivers first ends
            // the request.
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    AppLogger.d(Device.TAG, "onLocationChanged");
                    impl.updateLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getAltitude(),
                        location.getTime(),
                        location.getAccuracy(),
                        location.getVerticalAccuracyMeters());
                    // cancel timer task
                    if (mTimer != null) {
                        AppLogger.d(Device.TAG, "cancel timer task");
                        mTimer.cancel();
                    }
                    // Removing the listener stops the other providers from calling again.
                    lm.removeUpdates(this);
                    // Updates were requested from the HandlerThread, so this callback runs on its
                    // looper; quitting it ends that thread once pending messages are handled.
                    Looper myLooper = Looper.myLooper();
                    myLooper.quitSafely();
                }

                @Override
                public void onProviderDisabled(String provider) {
                    AppLogger.d(Device.TAG, "onProviderDisabled - " + provider);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    AppLogger.d(Device.TAG, "onProviderEnabled - " + provider);
                }
            };
            // Dedicated looper thread; requestLocationUpdates without an explicit looper delivers
            // callbacks on the calling thread's looper.
            final HandlerThread thread = new HandlerThread("RequestLocationThread");
            thread.start();
            // request update
            new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // Both fine and coarse permission must be granted; if either is missing,
                        // no update is requested and only the timer ends the request.
                        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                            // A minimum time of 0 and a distance of 0 ask for updates as often as
                            // each provider offers them.
                            lm.requestLocationUpdates("gps", 0, 0.0f, listener);
                            lm.requestLocationUpdates("network", 0, 0.0f, listener);
                            lm.requestLocationUpdates("passive", 0, 0.0f, listener);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.e(TAG,"requestLocationUpdateInternal: Exception occurred while requestLocationUpdateInternal: " + e);
                    }
                }
            }.sendEmptyMessage(0);
            // schedule remove update timer
            mTimer = new Timer();
            // Timeout after 30000 ms. The task runs on the Timer's own thread, so it quits the
            // looper taken from the HandlerThread rather than Looper.myLooper.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppLogger.w(Device.TAG, "request location update time up");
                    lm.removeUpdates(listener);
                    Looper looper = thread.getLooper();
                    looper.quitSafely();
                    // Clearing the field marks that no timeout is pending any more.
                    mTimer = null;
                }
            }, 30000);
            AppLogger.d(Device.TAG, "requestLocationUpdateInternal end");
        }
    }
}

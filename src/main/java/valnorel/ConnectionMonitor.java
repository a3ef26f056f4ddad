package valnorel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the device's connectivity. While started, each network change that turns the
 * connection on or off reaches the listeners.
 */
public class ConnectionMonitor {

    public enum NetworkType {
        NONE, WIFI, MOBILE, ETHERNET, VPN
    }

    public interface Listener {
        void onConnectionChanged(boolean connected);
    }

    private final ConnectivityManager connectivityManager;
    private final WifiManager.WifiLock wifiLock;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;
    private boolean connected;

    public ConnectionMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "valnorel:keep_alive_wifi");
        wifiLock.setReferenceCounted(false);
        connected = isConnected();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        started = true;
        connected = isConnected();
    }

    public synchronized void stop() {
        started = false;
    }

    /**
     * Called for a network that came or went; the listeners hear only an actual change of the
     * connected state.
     */
    public void onNetworkChanged(Network network) {
        boolean nowConnected;
        synchronized (this) {
            nowConnected = isConnected();
            if (!started || nowConnected == connected) {
                return;
            }
            connected = nowConnected;
        }
        for (Listener listener : listeners) {
            listener.onConnectionChanged(nowConnected);
        }
    }

    /**
     * Keeps Wi-Fi awake while the device sleeps, so the accounts stay reachable over it.
     */
    public void setKeepAliveWifi(boolean keepAlive) {
        if (keepAlive) {
            wifiLock.acquire();
        } else {
            wifiLock.release();
        }
    }

    public boolean isConnected() {
        return getNetworkType() != NetworkType.NONE;
    }

    /**
     * Calls may use any connected network: this version restricts no network type.
     */
    public boolean isNetworkAllowed() {
        return isConnected();
    }

    public NetworkType getNetworkType() {
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return NetworkType.NONE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return NetworkType.VPN;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.ETHERNET;
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? NetworkType.MOBILE : NetworkType.NONE;
    }

}

// Stand-in for the wifiscan helper library (com.lee.wifiscan): scans for Wi-Fi networks and reports scan results
// and joined networks to a ScanResultListener until stopped.
package com.lee.wifiscan.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import com.lee.wifiscan.listener.ScanResultListener;
import java.util.ArrayList;
import java.util.List;

public class YueWifiHelper {
    private final Context context;
    private final WifiManager wifi;
    private ScanResultListener listener;
    private boolean stopped;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (stopped || listener == null) return;
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                String target = WifiUtil.targetSsid;
                List<ScanResult> found = new ArrayList<>();
                for (ScanResult r : wifi.getScanResults()) {
                    if (r.SSID != null && !r.SSID.isEmpty() && (target == null || target.equals(r.SSID))) found.add(r);
                }
                if (found.isEmpty()) listener.filterFailure();
                else listener.resultSuc(found, intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
            } else {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) listener.connectedWifiCallback(wifi.getConnectionInfo());
            }
        }
    };

    public YueWifiHelper(Context context, ScanResultListener listener) {
        this.context = context.getApplicationContext();
        this.wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
        registered = true;
        wifi.startScan();
    }

    public void stop() {
        stopped = true;
    }

    public void destroy() {
        stop();
        listener = null;
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }
}

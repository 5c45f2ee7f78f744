// Stand-in for the wifiscan helper library (com.lee.wifiscan): what YueWifiHelper reports.
package com.lee.wifiscan.listener;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import java.util.List;

public interface ScanResultListener {
    /** Networks found by a scan (the target network, when one is being joined). */
    void resultSuc(List<ScanResult> results, boolean isFresh);

    /** The device joined a Wi-Fi network. */
    void connectedWifiCallback(WifiInfo wifiInfo);

    /** A scan finished without the network looked for. */
    void filterFailure();
}

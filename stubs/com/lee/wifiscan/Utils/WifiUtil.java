// Stand-in for the wifiscan helper library (com.lee.wifiscan): joins a Wi-Fi network through WifiManager.
package com.lee.wifiscan.Utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import com.lee.wifiscan.bean.SimpleWifiBean;
import com.lee.wifiscan.bean.WifiCipherType;

public class WifiUtil {
    /** The SSID last asked for; YueWifiHelper filters its scan results by it. */
    static volatile String targetSsid;

    public static boolean connectTargetWifi(Context context, SimpleWifiBean bean) {
        targetSsid = bean.wifiName;
        if (!WifiCipherType.WIFICIPHER_NOPASS.name().equals(bean.capabilities)) return false;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifi.isWifiEnabled()) wifi.setWifiEnabled(true);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + bean.wifiName + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int id = wifi.addNetwork(config);
        return id != -1 && wifi.enableNetwork(id, true) && wifi.reconnect();
    }
}

// Stand-in for the wifiscan helper library (com.lee.wifiscan): a Wi-Fi network to join.
package com.lee.wifiscan.bean;

public class SimpleWifiBean {
    public String wifiName;
    /** The WifiCipherType name of the network's security. */
    public String capabilities;
}

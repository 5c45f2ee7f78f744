// Stand-in for the wifiscan helper library (com.lee.wifiscan): Wi-Fi security kinds (only open networks are joined).
package com.lee.wifiscan.bean;

public enum WifiCipherType {
    WIFICIPHER_NOPASS
}

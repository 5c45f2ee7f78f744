// Stand-in for the uni-app mini-program SDK (io.dcloud): told the app id of a mini-program that has closed.
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appid);
}

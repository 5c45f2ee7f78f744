// Stand-in for the uni-app mini-program SDK (io.dcloud): told whether DCUniMPSDK.initialize succeeded.
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean success);
}

// Stand-in for the uni-app mini-program SDK (io.dcloud): a started mini-program as the host sees it.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    boolean isRunning();

    String getCurrentPageUrl();

    boolean showUniMP();

    boolean closeUniMP();
}

// Stand-in for the uni-app mini-program SDK (io.dcloud): the loading view shown while a mini-program starts.
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid, String appName, String icon);

    void onCloseSplash(ViewGroup rootView);
}

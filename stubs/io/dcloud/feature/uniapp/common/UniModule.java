// Stand-in for the uni-app mini-program SDK (io.dcloud): base class of the native modules registered with WXSDKEngine.
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
}

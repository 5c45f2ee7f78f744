// Stand-in for the uni-app mini-program SDK (io.dcloud): how a module method answers the mini-program.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}

// Stand-in for the uni-app mini-program SDK (io.dcloud): the options DCUniMPSDK.initialize is given.
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {
    boolean capsule = true;
    boolean enableBackground = true;
    boolean uniMPFromRecents = true;

    public static class Builder {
        private final DCSDKInitConfig config = new DCSDKInitConfig();

        public Builder setCapsule(boolean capsule) { config.capsule = capsule; return this; }

        public Builder setEnableBackground(boolean enable) { config.enableBackground = enable; return this; }

        public Builder setUniMPFromRecents(boolean fromRecents) { config.uniMPFromRecents = fromRecents; return this; }

        public DCSDKInitConfig build() { return config; }
    }
}

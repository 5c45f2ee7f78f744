// Stand-in for the uni-app mini-program SDK (io.dcloud): which .wgt package to release.
package io.dcloud.feature.unimp.config;

public class UniMPReleaseConfiguration {
    public String wgtPath;
}

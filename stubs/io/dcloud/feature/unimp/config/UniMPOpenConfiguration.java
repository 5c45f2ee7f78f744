// Stand-in for the uni-app mini-program SDK (io.dcloud): how a mini-program is opened (the page to show).
package io.dcloud.feature.unimp.config;

public class UniMPOpenConfiguration {
    public String redirectPath;
}

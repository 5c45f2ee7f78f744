// Stand-in for the keeplive library (com.fanjun.keeplive): what a kept-alive service is told when it starts and stops.
package com.fanjun.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}

// Stand-in for GSYVideoPlayer's IjkPlayerManager, its IJK player manager; setLogLevel(level) sets the
// native player's log level (8 = silent). The stand-in plays through android.media, so the level
// only decides whether player errors are logged.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel = 4;

    private IjkPlayerManager() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean isSilent() {
        return logLevel >= 8;
    }
}

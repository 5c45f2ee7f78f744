// Stand-in for GSYVideoPlayer: d_2, the short name of its IJK player manager; j(level) sets the
// native player's log level (8 = silent). The stand-in plays through android.media, so the level
// only decides whether player errors are logged.
package com.shuyu.gsyvideoplayer.h;

public class d_2 {
    private static int logLevel = 4;

    private d_2() {
    }

    public static void j(int level) {
        logLevel = level;
    }

    public static boolean isSilent() {
        return logLevel >= 8;
    }
}

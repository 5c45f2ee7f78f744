// Stand-in for GSYVideoPlayer's Debuger: turns the player's debug log on.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static boolean enabled;

    private Debuger() {
    }

    public static void enable() {
        enabled = true;
    }

    public static void printfLog(String msg) {
        if (enabled) Log.d("GSYVideoPlayer", msg);
    }
}

// Stand-in for the xlog logging library: c.a(level) gives a level's name, as the app's analytics report it.
package com.elvishew.xlog;

public class c {
    private c() {
    }

    public static String a(int level) {
        switch (level) {
            case LogLevel.VERBOSE:
                return "VERBOSE";
            case LogLevel.DEBUG:
                return "DEBUG";
            case LogLevel.INFO:
                return "INFO";
            case LogLevel.WARN:
                return "WARN";
            case LogLevel.ERROR:
                return "ERROR";
            case LogLevel.ALL:
                return "ALL";
            case LogLevel.NONE:
                return "NONE";
            default:
                return "LEVEL" + level;
        }
    }
}

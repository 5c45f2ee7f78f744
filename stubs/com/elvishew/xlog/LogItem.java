// Stand-in for the xlog logging library: one log entry as interceptors see it (the app reads level/tag/msg/e).
package com.elvishew.xlog;

public class LogItem {
    /** A LogLevel value. */
    public int level;
    public String tag;
    public String msg;
    /** The caller's stack trace lines when a stack depth is configured, else null. */
    public String e;

    public LogItem(int level, String tag, String msg, String e) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.e = e;
    }
}

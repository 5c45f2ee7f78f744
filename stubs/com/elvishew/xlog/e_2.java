// Stand-in for the xlog logging library: e_2, the second short name the app calls XLog by
// (b = debug, h = info, o = warn, e = error, n/d = error with a Throwable, g = JSON at debug,
// i = tag and message at debug, l() = a logger, m(depth) = a logger with that many caller frames).
package com.elvishew.xlog;

import org.json.JSONException;
import org.json.JSONObject;

public class e_2 {
    private e_2() {
    }

    /** Debug. */
    public static void b(String msg) {
        new Logger().println(LogLevel.DEBUG, String.valueOf(msg));
    }

    /** Info. */
    public static void h(String msg) {
        new Logger().println(LogLevel.INFO, String.valueOf(msg));
    }

    /** Warn. */
    public static void o(String msg) {
        new Logger().println(LogLevel.WARN, String.valueOf(msg));
    }

    /** Error. */
    public static void e(String msg) {
        new Logger().println(LogLevel.ERROR, String.valueOf(msg));
    }

    /** Error: the throwable's stack trace. */
    public static void n(Throwable t) {
        new Logger().println(LogLevel.ERROR, Logger.stackTraceOf(t));
    }

    /** Error: the throwable's stack trace. */
    public static void d(Throwable t) {
        new Logger().println(LogLevel.ERROR, Logger.stackTraceOf(t));
    }

    /** Debug: the object as indented JSON. */
    public static void g(JSONObject json) {
        String text;
        if (json == null) {
            text = "null";
        } else {
            try {
                text = json.toString(4);
            } catch (JSONException ex) {
                text = json.toString();
            }
        }
        new Logger().println(LogLevel.DEBUG, text);
    }

    /** Debug, under the given tag. */
    public static void i(String tag, String msg) {
        new Logger().A(tag).println(LogLevel.DEBUG, String.valueOf(msg));
    }

    /** A fresh logger (tag set with A, messages with x). */
    public static Logger l() {
        return new Logger();
    }

    /** A fresh logger that attaches the first `depth` caller frames to each entry. */
    public static Logger m(int depth) {
        return new Logger(Math.max(0, depth));
    }
}

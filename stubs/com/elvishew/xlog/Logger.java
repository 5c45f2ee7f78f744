// Stand-in for the xlog logging library: the logger e_2.l() and e_2.m(depth) hand out, and the path every
// entry takes: level check, interceptors, then android.util.Log.
package com.elvishew.xlog;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public class Logger {
    static final String DEFAULT_TAG = "XLog";
    private static final int MAX_CHUNK = 4000;

    private String tag = DEFAULT_TAG;
    /** Stack frames to attach; -1 takes the configured depth. */
    private final int stackDepth;

    Logger() {
        this(-1);
    }

    Logger(int stackDepth) {
        this.stackDepth = stackDepth;
    }

    /** Sets the tag of this logger's entries. */
    public Logger A(String tag) {
        this.tag = tag == null ? DEFAULT_TAG : tag;
        return this;
    }

    /** Debug. */
    public void x(String msg) {
        println(LogLevel.DEBUG, String.valueOf(msg));
    }

    /** Debug (logD). */
    public void u(Object o) {
        println(LogLevel.DEBUG, format(o));
    }

    /** Error (logE). */
    public void v(Object o) {
        println(LogLevel.ERROR, format(o));
    }

    /** Info (logI). */
    public void w(Object o) {
        println(LogLevel.INFO, format(o));
    }

    /** Warn (logW). */
    public void B(Object o) {
        println(LogLevel.WARN, format(o));
    }

    void println(int level, String msg) {
        LogConfiguration config = XLog.config();
        if (level < config.logLevel) {
            return;
        }
        int depth = stackDepth >= 0 ? stackDepth : config.stackDepth;
        LogItem item = new LogItem(level, tag, msg, depth > 0 ? callerFrames(depth) : null);
        for (Interceptor interceptor : config.interceptors) {
            item = interceptor.intercept(item);
            if (item == null) {
                return;
            }
        }
        write(item);
    }

    private static void write(LogItem item) {
        String text = item.msg == null ? "null" : item.msg;
        if (item.e != null && !item.e.isEmpty()) {
            text = text + "\n" + item.e;
        }
        String tag = item.tag == null ? DEFAULT_TAG : item.tag;
        int priority = Math.max(Log.VERBOSE, Math.min(Log.ASSERT, item.level));
        if (text.length() <= MAX_CHUNK) {
            Log.println(priority, tag, text);
            return;
        }
        for (int start = 0; start < text.length(); start += MAX_CHUNK) {
            Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX_CHUNK)));
        }
    }

    /** The first `depth` frames outside this package, one "at ..." line each. */
    private static String callerFrames(int depth) {
        StackTraceElement[] frames = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int taken = 0;
        for (StackTraceElement frame : frames) {
            if (frame.getClassName().startsWith("com.elvishew.xlog.")) {
                continue;
            }
            if (taken > 0) {
                sb.append('\n');
            }
            sb.append("at ").append(frame);
            if (++taken == depth) {
                break;
            }
        }
        return taken == 0 ? null : sb.toString();
    }

    static String format(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Throwable) {
            return stackTraceOf((Throwable) o);
        }
        if (o.getClass().isArray()) {
            String s = Arrays.deepToString(new Object[]{o});
            return s.substring(1, s.length() - 1);
        }
        return o.toString();
    }

    static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "null";
        }
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        t.printStackTrace(writer);
        writer.flush();
        String s = out.toString();
        return s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
    }
}

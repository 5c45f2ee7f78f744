// Stand-in for the xlog logging library: XLog, under the short names the app calls
// (b = debug, h = info, o = warn, n = error with a Throwable), plus init(config).
package com.elvishew.xlog;

public class XLog {
    private static volatile LogConfiguration config = new LogConfiguration.Builder().build();

    private XLog() {
    }

    /** Replaces the configuration; before any init every level is logged, with no interceptors. */
    public static void init(LogConfiguration configuration) {
        if (configuration != null) {
            config = configuration;
        }
    }

    static LogConfiguration config() {
        return config;
    }

    /** Debug. */
    public static void b(String msg) {
        e_2.b(msg);
    }

    /** Info. */
    public static void h(String msg) {
        e_2.h(msg);
    }

    /** Warn. */
    public static void o(String msg) {
        e_2.o(msg);
    }

    /** Error: the throwable's stack trace. */
    public static void n(Throwable t) {
        e_2.n(t);
    }
}

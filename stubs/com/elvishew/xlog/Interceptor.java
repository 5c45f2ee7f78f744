// Stand-in for the xlog logging library: the interceptor passed to LogConfiguration.Builder.addInterceptor.
package com.elvishew.xlog;

public interface Interceptor {
    /** Returns the entry to go on with (the same or changed), or null to drop it. */
    LogItem intercept(LogItem log);
}

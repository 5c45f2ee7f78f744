// Stand-in for the xlog logging library: the configuration XLog.init takes, and its Builder.
package com.elvishew.xlog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogConfiguration {
    final int logLevel;
    final int stackDepth;
    final List<Interceptor> interceptors;

    LogConfiguration(int logLevel, int stackDepth, List<Interceptor> interceptors) {
        this.logLevel = logLevel;
        this.stackDepth = stackDepth;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(interceptors));
    }

    public static class Builder {
        private int logLevel = LogLevel.ALL;
        private int stackDepth = 0;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder() {
        }

        /** Entries below this level are dropped. */
        public Builder logLevel(int level) {
            this.logLevel = level;
            return this;
        }

        /** How many of the caller's stack frames go with each entry (as LogItem.e); 0 for none. */
        public Builder B(int depth) {
            this.stackDepth = Math.max(0, depth);
            return this;
        }

        /** Interceptors run in the order added. */
        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public LogConfiguration build() {
            return new LogConfiguration(logLevel, stackDepth, interceptors);
        }
    }
}

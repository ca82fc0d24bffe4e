// Stand-in for the host API type com.mojang.logging.LogUtils: hands out SLF4J loggers named after the calling class.
package com.mojang.logging;

public class LogUtils {
    private LogUtils() {}

    public static org.slf4j.Logger getLogger() {
        return org.slf4j.LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }
}

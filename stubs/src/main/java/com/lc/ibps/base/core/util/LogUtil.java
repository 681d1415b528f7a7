package com.lc.ibps.base.core.util;

import org.slf4j.Logger;

/**
 * Stand-in for the IBPS logging utility.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void error(Logger logger, String message, Throwable e) {
        logger.error(message, e);
    }
}

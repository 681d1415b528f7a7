package com.lc.ibps.cloud.utils;

import com.lc.ibps.cloud.entity.APIRequest;

/**
 * Stand-in for the IBPS request utility.
 */
public final class RequestUtil {

    private RequestUtil() {
    }

    /** a plain parameter of the request as a string, null when it is missing */
    public static String getString(APIRequest request, String key) {
        Object value = request.getParameters().get(key);
        return value == null ? null : value.toString();
    }
}

package com.lc.ibps.base.core.util;

import java.util.Map;

/**
 * Stand-in for the IBPS map utility.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /** the value as a string, the default when the map or the value is missing */
    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value.toString();
    }
}

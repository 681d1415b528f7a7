package com.lc.ibps.components.cache.redis;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the IBPS Redis utility: one in-memory map for the whole process, whose entries expire.
 */
public class RedisUtil {

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static class Singleton {

        private static final RedisUtil INSTANCE = new RedisUtil();

        public static RedisUtil getInstance() {
            return INSTANCE;
        }
    }

    private record Entry(Object value, long expiresAt) {

        boolean live() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    /** stores the value for the given seconds; a null value removes the key */
    public void setObject(String key, Object value, long expireSeconds) {
        if (value == null) {
            entries.remove(key);
        } else {
            entries.put(key, new Entry(value, System.currentTimeMillis() + expireSeconds * 1000));
        }
    }

    /** the value under the key in the given database (one here), null when missing or expired */
    public Object getObject(String key, int database) {
        Entry entry = entries.get(key);
        return entry != null && entry.live() ? entry.value() : null;
    }

    public Set<String> findByPrefix(String prefix) {
        return entries.entrySet().stream()
                .filter(e -> e.getKey().startsWith(prefix) && e.getValue().live())
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }
}

package com.tencent.mmkv;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MMKV key-value store, whose native library does not load on the JVM: one
 * in-memory map per id.
 */
public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;
    private static final Map<String, MMKV> stores = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();

    /**
     * Ignores mode; needs no prior initialize().
     */
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        return stores.computeIfAbsent(id, k -> new MMKV());
    }

    public void clearAll() {
        values.clear();
    }

    public boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }
}

package v2ray.ang.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the V2Ray engine's config store: importBatchConfig keeps the share links it finds,
 * one a line, and returns their count.
 */
public final class AngConfigManager {
    public static final AngConfigManager INSTANCE = new AngConfigManager();
    final List<String> servers = new ArrayList<>();

    /**
     * subId is ignored; the engine files servers under it.
     */
    public int importBatchConfig(String text, String subId, boolean append) {
        if (!append) servers.clear();
        if (text == null) return 0;
        int count = 0;
        for (String line : text.split("\\R")) {
            line = line.trim();
            if (line.startsWith("vmess://") || line.startsWith("vless://")
                    || line.startsWith("trojan://") || line.startsWith("ss://")) {
                servers.add(line);
                count++;
            }
        }
        return count;
    }

    public void removeAll() {
        servers.clear();
    }
}

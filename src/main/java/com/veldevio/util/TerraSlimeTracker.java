/*
 * Holds one static, concurrent set of entity UUIDs that callers add to and remove from; nothing is
 * removed except through unmark or the returned set.
 */
package com.veldevio.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 追踪被 TERRA_SLIME 命中的实体 UUID。
 */
public final class TerraSlimeTracker {

    private TerraSlimeTracker() {}

    private static final Set<UUID> MARKED = ConcurrentHashMap.newKeySet();

    /** 标记该实体已中 TERRA。 */
    public static void mark(UUID uuid) {
        MARKED.add(uuid);
    }

    /** 取消标记。 */
    public static void unmark(UUID uuid) {
        MARKED.remove(uuid);
    }

    /** 获取所有已标记 UUID。 */
    public static Set<UUID> getAllMarked() {
        // Returns the live backing set, not a copy, so callers see later changes and any removal
        // through it alters the tracker.
        return MARKED;
    }
}

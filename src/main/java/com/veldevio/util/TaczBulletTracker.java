/*
 * Keeps one process-wide concurrent set of entity UUIDs, and getAllMarked returns that live set
 * itself, so a caller's changes alter the shared state.
 */
package com.veldevio.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TaczBulletTracker {
    private static final Set<UUID> TACZ_BULLET_UUIDS = ConcurrentHashMap.newKeySet();

    public static void mark(UUID uuid) {
        TACZ_BULLET_UUIDS.add(uuid);
    }

    public static void unmark(UUID uuid) {
        TACZ_BULLET_UUIDS.remove(uuid);
    }

    public static boolean isMarked(UUID uuid) {
        return TACZ_BULLET_UUIDS.contains(uuid);
    }

    public static Set<UUID> getAllMarked() {
        return TACZ_BULLET_UUIDS;
    }
}

package com.veldevio.compat.tacz;

/**
 * Per-thread nesting counter; calls to enter and exit must be paired, usually through try and
 * finally.
 */
public final class TaczAttachmentAmmoCountContext {
    // Per-thread nesting depth; the context is active while it is above zero
    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

    private TaczAttachmentAmmoCountContext() {
    }

    public static void enter() {
        DEPTH.set(DEPTH.get() + 1);
    }

    public static void exit() {
        int depth = DEPTH.get() - 1;
        // On reaching zero the entry is removed rather than stored, and a stray extra exit also
        // lands here and does not go negative.
        if (depth <= 0) {
            DEPTH.remove();
        } else {
            DEPTH.set(depth);
        }
    }

    public static boolean isActive() {
        return DEPTH.get() > 0;
    }
}

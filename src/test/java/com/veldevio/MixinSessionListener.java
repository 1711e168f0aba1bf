package com.veldevio;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.mixin.MixinHost;

/** Starts the mixins before JUnit loads any test class, so no Minecraft class loads untransformed. */
public class MixinSessionListener implements LauncherSessionListener {
    /**
     * Runs once when the launcher session opens, which comes before test discovery loads MixinTest
     * and its casts to accessor interfaces.
     */
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        MixinHost.start();
    }
}

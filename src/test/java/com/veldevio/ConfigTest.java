/*
 * Checks that the common TOML config file feeds VeldeVioConfig through StandInHost.reloadConfig,
 * and that reloading from a file that does not exist restores the defaults, which the AfterEach
 * hook does after every test.
 */
package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import com.veldevio.config.VeldeVioConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;

class ConfigTest {
    @TempDir
    Path dir;

    @AfterEach
    void defaults() {
        StandInHost.reloadConfig(dir.resolve("absent.toml"));
    }

    @Test
    void theCommonConfigFileIsRead() throws Exception {
        new TestWorld();
        Path file = dir.resolve("veldevio-common.toml");
        // Only the bonus rate is written, so every other key must keep its default.
        Files.writeString(file, "[saturation_combat]\nsatAttackBonusRate = 2.0\n");
        StandInHost.reloadConfig(file);
        assertEquals(2.0, VeldeVioConfig.SAT_ATTACK_BONUS_RATE.get());
        // The cooldown is absent from the file and still reads 20.
        assertEquals(20, VeldeVioConfig.SAT_ATTACK_COOLDOWN_TICKS.get());

        // An absent file takes the rate back to its 0.5 default.
        StandInHost.reloadConfig(dir.resolve("absent.toml"));
        assertEquals(0.5, VeldeVioConfig.SAT_ATTACK_BONUS_RATE.get());
    }
}

// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    /** Vanilla takes a GameProfile; the stand-in Player knows a profile by its name. */
    public AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}

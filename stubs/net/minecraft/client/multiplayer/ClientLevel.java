// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel() {
        super(true);
    }
}

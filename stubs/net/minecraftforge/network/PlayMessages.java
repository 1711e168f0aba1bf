// Stand-in for Forge's net.minecraftforge.network.PlayMessages: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class PlayMessages {
    // The spawn message for a modded entity; the loopback client sees the same entity object.
    public static class SpawnEntity implements Packet<ClientGamePacketListener> {
        /**
         * The entity is ignored; Forge's message writes its spawn data.
         */
        public SpawnEntity(Entity entity) {
        }
    }
}

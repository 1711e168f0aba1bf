// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Only PLAYER here; Forge also has ALL, SERVER, TRACKING_ENTITY and others.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input);
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> input;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> input) {
            this.distributor = distributor;
            this.input = input;
        }

        public NetworkDirection getDirection() {
            return distributor.direction;
        }

        // For PLAYER: the player the packet goes to (the supplier is asked now, as Forge does when sending).
        public Object getTarget() {
            return input.get();
        }
    }
}

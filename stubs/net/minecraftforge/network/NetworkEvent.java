// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    // What a packet handler is given: on the server, the player who sent it.
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // Null on the client side.
        public ServerPlayer getSender() {
            return sender;
        }

        // The loopback already runs on the main thread, so the work runs now.
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        // The loopback has no further handler to skip.
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}

// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

// The server's level; its tick posts LevelTickEvent START, advances the game time, ticks every
// live entity (tickCount + 1, then tick) and posts LevelTickEvent END.
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        if (server != null) server.addLevel(this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public Entity m_8791_(UUID uuid) {
        for (Entity e : liveEntities()) {
            if (e.m_20148_().equals(uuid)) return e;
        }
        return null;
    }

    public Iterable<Entity> m_8583_() {
        return liveEntities();
    }

    // sendParticles: no clients to send to, so nobody receives them.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return 0;
    }

    public void m_8793_(BooleanSupplier hasTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, hasTime));
        gameTime++;
        List<Entity> ticking = liveEntities();
        for (Entity entity : ticking) {
            if (entity.m_213877_()) continue;
            entity.f_19797_++;
            entity.m_8119_();
        }
        liveEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, hasTime));
    }
}

// Stand-in for TaCZ's com.tacz.guns.api.entity.IGunOperator: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.api.entity;

import java.util.Map;
import java.util.WeakHashMap;

import com.tacz.guns.entity.shooter.LivingEntityReload;
import com.tacz.guns.entity.shooter.LivingEntityShoot;
import com.tacz.guns.entity.shooter.ShooterDataHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * A living entity's gun handling (in TaCZ every LivingEntity is one, through its own mixin). Its reload is ticked in
 * the entity's tick; here in the player's tick, after the PlayerTickEvent START listeners.
 */
public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return Operator.of(entity);
    }

    ShooterDataHolder getDataHolder();

    /** A trigger pull at this timestamp (milliseconds); true when a shot was fired. */
    boolean shoot(long timestamp);

    void reload();

    /** The reload state of the entity's last tick. */
    ReloadState getSynReloadState();

    final class Operator implements IGunOperator {
        private static final Map<LivingEntity, Operator> OPERATORS = new WeakHashMap<>();

        static {
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, TickEvent.PlayerTickEvent.class, event -> {
                Operator operator = OPERATORS.get(event.player);
                if (event.phase == TickEvent.Phase.START && operator != null && !event.player.m_9236_().m_5776_()) {
                    operator.state = operator.reload.tickReloadState();
                }
            });
        }

        private final ShooterDataHolder data = new ShooterDataHolder();
        private final LivingEntityShoot shoot;
        private final LivingEntityReload reload;
        private ReloadState state = new ReloadState(ReloadState.StateType.NOT_RELOADING, ReloadState.NOT_RELOADING_COUNTDOWN);

        private Operator(LivingEntity entity) {
            data.currentGunItem = entity::m_21205_;
            shoot = new LivingEntityShoot(entity, data);
            reload = new LivingEntityReload(entity, data);
        }

        static synchronized Operator of(LivingEntity entity) {
            return OPERATORS.computeIfAbsent(entity, Operator::new);
        }

        @Override
        public ShooterDataHolder getDataHolder() {
            return data;
        }

        @Override
        public boolean shoot(long timestamp) {
            return shoot.shoot(timestamp);
        }

        @Override
        public void reload() {
            reload.reload();
        }

        @Override
        public ReloadState getSynReloadState() {
            return state;
        }
    }
}

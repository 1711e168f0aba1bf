/*
 * Defines a harmful mob effect with a fixed colour and no behaviour of its own. Both overrides are
 * inert, so the effect serves only as a marker on the entity.
 */
package com.veldevio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 虚空异常 — 子弹磁石标记, 计时与 NBT 由 VoidAnomalyTracker 管理。
 */
public class VoidAnomalyEffect extends MobEffect {
    public VoidAnomalyEffect() {
        super(MobEffectCategory.HARMFUL, 0x2a0845);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // 每刻不执行任何逻辑
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}

package com.veldevio.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * 淬炼之肤 — 护盾的 HUD 标记效果, 护盾数值与逻辑全部在 TemperedSkinHandler。
 */
public class TemperedSkinEffect extends MobEffect {
    public TemperedSkinEffect() {
        // Not HARMFUL: TemperedSkinHandler strips harmful effects right after adding this one.
        super(MobEffectCategory.BENEFICIAL, 0xc0c0c0);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // 每刻不执行任何逻辑
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Always false, whatever the duration or amplifier. Like the empty hook above, it keeps
        // the effect free of per-tick work; the shield lives in the handler.
        return false;
    }
}

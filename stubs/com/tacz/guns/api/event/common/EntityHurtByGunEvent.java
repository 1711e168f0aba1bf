// Stand-in for TaCZ's com.tacz.guns.api.event.common.EntityHurtByGunEvent: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.api.event.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

/** A bullet hitting an entity: Pre before the hurt (its base amount may change), Post after it. */
public class EntityHurtByGunEvent extends Event {
    protected final Entity bullet;
    protected final Entity hurtEntity;
    protected final LivingEntity attacker;
    protected final ResourceLocation gunId;
    protected final ResourceLocation gunDisplayId;
    protected final ItemStack gunItemStack;
    protected float baseAmount;
    protected final boolean isHeadShot;
    protected final float headshotMultiplier;
    protected final LogicalSide logicalSide;

    protected EntityHurtByGunEvent(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId,
                                   ResourceLocation gunDisplayId, ItemStack gunItemStack, float baseAmount,
                                   boolean isHeadShot, float headshotMultiplier, LogicalSide logicalSide) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
        this.gunId = gunId;
        this.gunDisplayId = gunDisplayId;
        this.gunItemStack = gunItemStack;
        this.baseAmount = baseAmount;
        this.isHeadShot = isHeadShot;
        this.headshotMultiplier = headshotMultiplier;
        this.logicalSide = logicalSide;
    }

    public Entity getBullet() {
        return bullet;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    public ResourceLocation getGunDisplayId() {
        return gunDisplayId;
    }

    public ItemStack getGunItemStack() {
        return gunItemStack;
    }

    public float getBaseAmount() {
        return baseAmount;
    }

    public boolean isHeadShot() {
        return isHeadShot;
    }

    public float getHeadshotMultiplier() {
        return headshotMultiplier;
    }

    /** The damage the hit deals: the base amount, times the headshot multiplier on a headshot. */
    public float getAmount() {
        return isHeadShot ? baseAmount * headshotMultiplier : baseAmount;
    }

    public LogicalSide getLogicalSide() {
        return logicalSide;
    }

    @Cancelable
    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId,
                   ResourceLocation gunDisplayId, ItemStack gunItemStack, float baseAmount, boolean isHeadShot,
                   float headshotMultiplier, LogicalSide logicalSide) {
            super(bullet, hurtEntity, attacker, gunId, gunDisplayId, gunItemStack, baseAmount, isHeadShot,
                    headshotMultiplier, logicalSide);
        }

        public void setBaseAmount(float baseAmount) {
            this.baseAmount = baseAmount;
        }
    }

    public static class Post extends EntityHurtByGunEvent {
        /** The hit as the Pre listeners left it. */
        public Post(Pre pre) {
            super(pre.bullet, pre.hurtEntity, pre.attacker, pre.gunId, pre.gunDisplayId, pre.gunItemStack,
                    pre.baseAmount, pre.isHeadShot, pre.headshotMultiplier, pre.logicalSide);
        }
    }
}

/*
 * Exposes LivingEntity's actuallyHurt method and its useItemRemaining and dead fields through
 * Mixin-generated invoker and accessor methods, which callers reach by casting a LivingEntity to
 * this interface.
 */
package com.veldevio.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {

    @Invoker("actuallyHurt")
    void ren_ying$invokeActuallyHurt(DamageSource source, float amount);

    @Accessor("useItemRemaining")
    int ren_ying$getUseItemRemaining();

    @Accessor("useItemRemaining")
    void ren_ying$setUseItemRemaining(int value);

    @Accessor("dead")
    boolean ren_ying$isDead();
}

/*
 * Keeps a per-entity split flight stack count with an absolute wall-clock expiry in milliseconds.
 * ForgeHandler attaches a SplitFlightProvider to each LivingEntity, and callers reach its single
 * instance through get. They raise the count with addStack or setStacks and read it with
 * getStacks, which reports 0 once the expiry has passed. The provider saves both raw fields to
 * NBT, so the timestamp persists across saves and reloads.
 */
package com.veldevio.capability;

import com.veldevio.VeldeVioMod;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 分裂飞行能力数据
 * 存储分裂飞行的层数和过期时间
 */
public class SplitFlightCapability {
    
    /** 当前层数 */
    private int stacks = 0;
    
    /** 层数过期时间 */
    private long expiryTime = 0;
    
    /**
     * Expiry hides the count rather than clearing it; the field keeps its value until setStacks,
     * addStack or reset writes it.
     */
    public int getStacks() { 
        if (isExpired()) return 0;
        return stacks; 
    }
    
    /**
     * The caller supplies an absolute millisecond timestamp, not a duration; a value already in
     * the past makes getStacks return 0 at once.
     */
    public void setStacks(int value, long expiryTime) { 
        this.stacks = value; 
        this.expiryTime = expiryTime; 
    }
    
    /**
     * Increments only below the cap but always refreshes the expiry, e.g. with maxStacks 3 and
     * stacks 3 the count stays 3 while the timer restarts.
     */
    public void addStack(int maxStacks, long expiryTime) { 
        if (stacks < maxStacks) stacks++; 
        this.expiryTime = expiryTime; 
    }
    
    /**
     * Strictly greater than, so the count is still live at the exact expiry millisecond; after
     * reset the expiry is 0 and counts as expired.
     */
    public boolean isExpired() { 
        return System.currentTimeMillis() > expiryTime; 
    }
    
    public void reset() { 
        stacks = 0; 
        expiryTime = 0; 
    }

    // Capability定义
    public static final Capability<SplitFlightCapability> INSTANCE = 
            CapabilityManager.get(new CapabilityToken<>() {});
    
    // Capability注册key
    public static final ResourceLocation KEY = 
            new ResourceLocation("veldevio", "split_flight");
    
    /** 注册能力（此处仅输出日志） */
    public static void register() {
        VeldeVioMod.LOGGER.info("注册分裂飞行能力");
    }
    
    /** Forge事件处理器 */
    @Mod.EventBusSubscriber(modid = "veldevio", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeHandler {
        @SubscribeEvent
        public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
            if (event.getObject() instanceof LivingEntity) {
                event.addCapability(KEY, new SplitFlightProvider());
            }
        }
    }
    
    /** Capability提供者 */
    public static class SplitFlightProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
        private final SplitFlightCapability cap = new SplitFlightCapability();
        /**
         * Built once around this provider's own instance, so every lookup returns the same object
         * that the NBT methods read and write.
         */
        private final LazyOptional<SplitFlightCapability> optional = LazyOptional.of(() -> cap);
        
        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction facing) {
            // Any other capability yields empty, and the facing argument is ignored.
            return capability == INSTANCE ? optional.cast() : LazyOptional.empty();
        }
        
        @Override
        public CompoundTag serializeNBT() { 
            CompoundTag tag = new CompoundTag(); 
            tag.m_128405_("stacks", cap.stacks); 
            tag.m_128356_("expiry", cap.expiryTime); 
            return tag; 
        }
        
        @Override
        public void deserializeNBT(CompoundTag tag) { 
            // Missing keys read back as 0, giving 0 stacks and an expiry of 0, which isExpired
            // treats as expired.
            cap.stacks = tag.m_128451_("stacks"); 
            cap.expiryTime = tag.m_128454_("expiry"); 
        }
    }
    
    /** 获取实例 */
    public static LazyOptional<SplitFlightCapability> get(LivingEntity entity) {
        return entity.getCapability(INSTANCE);
    }
}

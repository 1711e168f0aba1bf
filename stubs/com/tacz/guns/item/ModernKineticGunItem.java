// Stand-in for TaCZ's com.tacz.guns.item.ModernKineticGunItem: a plain replacement so the mod builds and runs here, not the real code.
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** TaCZ's gun item (tacz:modern_kinetic_gun): which gun a stack is and its rounds live in the stack's NBT. */
public class ModernKineticGunItem extends Item {
    public static final ModernKineticGunItem INSTANCE = new ModernKineticGunItem();

    static {
        BuiltInRegistries.f_257033_.register(new ResourceLocation("tacz", "modern_kinetic_gun"), INSTANCE);
    }

    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }

    /** A stack of this gun with a full magazine. */
    public static ItemStack create(ResourceLocation gunId) {
        ItemStack stack = new ItemStack(INSTANCE);
        stack.m_41784_().m_128359_("GunId", gunId.toString());
        GunData data = getGunData(stack);
        INSTANCE.setCurrentAmmoCount(stack, data == null ? 0 : data.getAmmoAmount());
        return stack;
    }

    /** The data of the gun a stack holds, or null when it is no gun the packs know. */
    public static GunData getGunData(ItemStack stack) {
        return stack.m_41720_() instanceof ModernKineticGunItem gun
                ? TimelessAPI.getCommonGunIndex(gun.getGunId(stack)).map(CommonGunIndex::getGunData).orElse(null)
                : null;
    }

    public ResourceLocation getGunId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || tag.m_128461_("GunId").isEmpty() ? new ResourceLocation("tacz", "empty")
                : new ResourceLocation(tag.m_128461_("GunId"));
    }

    /** The look a gun is shown with; the gun's own id unless the stack names another. */
    public ResourceLocation getGunDisplayId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || tag.m_128461_("GunDisplayId").isEmpty() ? getGunId(stack)
                : new ResourceLocation(tag.m_128461_("GunDisplayId"));
    }

    public int getCurrentAmmoCount(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : tag.m_128451_("GunCurrentAmmoCount");
    }

    public void setCurrentAmmoCount(ItemStack stack, int count) {
        stack.m_41784_().m_128405_("GunCurrentAmmoCount", Math.max(0, count));
    }

    public boolean hasBulletInBarrel(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("HasBulletInBarrel");
    }
}

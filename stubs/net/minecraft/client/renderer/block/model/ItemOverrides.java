// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Override lists come from model JSON, which the stand-in does not read, so resolve keeps the model it is given. */
public class ItemOverrides {
    public static final ItemOverrides f_111734_ = new ItemOverrides();

    protected ItemOverrides() {
    }

    public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return model;
    }
}

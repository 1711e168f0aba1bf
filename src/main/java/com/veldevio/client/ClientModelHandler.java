/*
 * Swaps the enchanted book's inventory model for a wrapper, so books carrying veldevio
 * enchantments render with the book_melee model. onRegisterAdditional must register that model so
 * it gets baked and appears in the model map. onModifyBakingResult then wraps the vanilla model,
 * keeping its geometry and putting VeldeVioBookOverrides in front of its original override chain.
 * onBakingCompleted reads the baked book_melee model again into meleeBookModel, which
 * getMeleeBookModel hands out.
 */
package com.veldevio.client;

import com.veldevio.VeldeVioMod;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端模型处理器
 * 使用ModelEvent.RegisterAdditional来注册额外的模型
 * 使用包装模型来覆盖附魔书的物品模型
 */
@Mod.EventBusSubscriber(modid = "veldevio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModelHandler {
    
    // 刃影附魔书的自定义模型资源位置
    private static final ModelResourceLocation MELEE_BOOK_MODEL = new ModelResourceLocation(
            "veldevio", "book_melee", "inventory");
    
    // 原版附魔书的模型资源位置
    private static final ModelResourceLocation ENCHANTED_BOOK_MODEL = new ModelResourceLocation(
            new ResourceLocation("enchanted_book"), "inventory");
    
    // 存储加载的刃影附魔书模型
    private static BakedModel meleeBookModel = null;
    
    /**
     * 在模型注册阶段注册额外模型
     */
    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        // Without this registration the custom model is not baked, the lookup in
        // onModifyBakingResult returns null and the override is skipped with a warning.
        event.register(MELEE_BOOK_MODEL);
    }
    
    /**
     * 在模型烘焙结果修改阶段进行模型覆盖
     */
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // 获取原版附魔书模型
        BakedModel vanillaBookModel = event.getModels().get(ENCHANTED_BOOK_MODEL);
        
        // 获取刃影附魔书模型
        BakedModel veldeVioBookModel = event.getModels().get(MELEE_BOOK_MODEL);
        
        // Both models are required; if either lookup fails the map is left untouched and every
        // book keeps the vanilla model.
        if (vanillaBookModel != null && veldeVioBookModel != null) {
            meleeBookModel = veldeVioBookModel;

            // 用运行时包装模型替换 enchanted_book 的 inventory 物品模型
            event.getModels().put(ENCHANTED_BOOK_MODEL,
                    new VeldeVioBookBakedModel(vanillaBookModel, veldeVioBookModel));

            VeldeVioMod.LOGGER.info("[模型] 刃影附魔书运行时模型覆盖完成");
        } else {
            VeldeVioMod.LOGGER.warn("[模型] 刃影附魔书运行时模型覆盖失败: vanilla={} veldevio={}",
                    vanillaBookModel != null ? "ok" : "missing",
                    veldeVioBookModel != null ? "ok" : "missing");
        }
    }
    

    /**
     * 在模型烘焙完成后保存刃影附魔书模型引用
     */
    @SubscribeEvent
    public static void onBakingCompleted(ModelEvent.BakingCompleted event) {
        // 获取刃影附魔书模型
        meleeBookModel = event.getModels().get(MELEE_BOOK_MODEL);
        
        VeldeVioMod.LOGGER.info("[模型] 近战附魔书模型烘焙完成: {}", 
                meleeBookModel != null ? "成功" : "失败");
    }
    
    /**
     * 获取刃影附魔书模型（供其他类使用）
     */
    public static BakedModel getMeleeBookModel() {
        // Null before baking completes or when book_melee is absent from the baked models.
        return meleeBookModel;
    }


    /**
     * 包装原版附魔书的运行时模型。
     *
     * 刃影附魔书直接使用自定义模型，其余情况交给被包装模型原有的 override chain。
     */
    private static class VeldeVioBookBakedModel extends BakedModelWrapper<BakedModel> {
        private final ItemOverrides overrides;

        private VeldeVioBookBakedModel(BakedModel originalModel, BakedModel veldeVioBookModel) {
            super(originalModel);
            // Captures the wrapped model's original overrides so that non-matching stacks resolve
            // exactly as before.
            this.overrides = new VeldeVioBookOverrides(originalModel.m_7343_(), veldeVioBookModel);
        }

        @Override
        public ItemOverrides m_7343_() {
            return overrides;
        }
    }

    private static class VeldeVioBookOverrides extends ItemOverrides {
        private final ItemOverrides nested;
        private final BakedModel veldeVioBookModel;

        private VeldeVioBookOverrides(ItemOverrides nested, BakedModel veldeVioBookModel) {
            this.nested = nested;
            this.veldeVioBookModel = veldeVioBookModel;
        }

        @Override
        public BakedModel m_173464_(BakedModel originalModel, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
            // A match short-circuits the nested chain, so the custom model is returned regardless
            // of any predicate in the original overrides.
            if (stack.m_150930_(Items.f_42690_) && MeleeBookModelHandler.isVeldeVioEnchantedBook(stack)) {
                return veldeVioBookModel;
            }

            // Every other stack falls through to the captured overrides with the same arguments.
            return nested.m_173464_(originalModel, stack, level, entity, seed);
        }
    }

}

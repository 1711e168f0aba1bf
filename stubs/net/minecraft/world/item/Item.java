// Stand-in for Minecraft's net.minecraft.world.item.Item: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.UUID;

public class Item {
    protected static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");

    private final int maxStackSize;
    private final int maxDamage;
    private final FoodProperties foodProperties;
    private String descriptionId;

    /**
     * Only stack size, durability and food are kept; the game's Properties also carry rarity,
     * crafting remainder and fire resistance, which this stub has no place for.
     */
    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.foodProperties = properties.foodProperties;
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties foodProperties;

        // stacksTo
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = size;
            return this;
        }

        // defaultDurability
        public Properties m_41499_(int damage) {
            return maxDamage == 0 ? m_41503_(damage) : this;
        }

        // durability
        public Properties m_41503_(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        // food
        public Properties m_41489_(FoodProperties food) {
            foodProperties = food;
            return this;
        }
    }

    // getMaxStackSize
    public final int m_41459_() {
        return maxStackSize;
    }

    // getMaxDamage
    public final int m_41462_() {
        return maxDamage;
    }

    // canBeDepleted
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    // isEdible
    public boolean m_41472_() {
        return foodProperties != null;
    }

    // getFoodProperties
    public FoodProperties m_41473_() {
        return foodProperties;
    }

    // getDescriptionId: "item.<ns>.<path>" from the item registry
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(this);
            if (key == null) return "item.unregistered_sadface";
            descriptionId = "item." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    // getName
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    // getUseAnimation
    public UseAnim m_6164_(ItemStack stack) {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    // getUseDuration
    public int m_8105_(ItemStack stack) {
        // Edible items always take 32 ticks here; the game gives fast food 16.
        return m_41472_() ? 32 : 0;
    }

    // useOnRelease
    public boolean m_41463_(ItemStack stack) {
        // Always false in this stub, unlike the game, which answers true for a crossbow stack.
        return false;
    }

    // use: food starts being eaten if the player can eat it, everything else passes
    public InteractionResult m_7203_(Level level, Player player, InteractionHand hand) {
        // The game's use returns an InteractionResultHolder carrying the held stack; this stub
        // returns a bare InteractionResult.
        if (!m_41472_()) return InteractionResult.PASS;
        if (!player.m_36391_(m_41473_().m_38747_())) return InteractionResult.FAIL;
        player.m_6672_(hand);
        return InteractionResult.CONSUME;
    }

    // onUseTick
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
    }

    // releaseUsing
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
    }

    // finishUsingItem: food is eaten
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return m_41472_() ? entity.m_5584_(level, stack) : stack;
    }

    // getDefaultAttributeModifiers
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    // getDestroySpeed
    public float m_8102_(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    // getEnchantmentValue
    public int m_6473_() {
        return 0;
    }

    // isEnchantable
    public boolean m_8120_(ItemStack stack) {
        return m_41459_() == 1 && m_41465_();
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(this);
        return key == null ? super.toString() : key.m_135815_();
    }
}

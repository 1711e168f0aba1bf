// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Consumer;

/** Item, count and tag; damage lives in the tag's "Damage" int as in the game. Identity hash, no equals. */
public final class ItemStack implements net.minecraftforge.common.extensions.IForgeItemStack {
    // EMPTY
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    // the game's ItemStack(ItemLike): a block stands for its block item
    public ItemStack(Block block) {
        this(BlockItem.itemOf(block), 1);
    }

    // of: reads {id, Count, tag}; an unknown id gives an empty stack
    public static ItemStack m_41712_(CompoundTag nbt) {
        Item item = null;
        try {
            item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(nbt.m_128461_("id")));
        } catch (RuntimeException ignored) {
        }
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", 10)) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack;
    }

    // save
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    // isEmpty
    public boolean m_41619_() {
        return this == f_41583_ || item == Items.f_41852_ || count <= 0;
    }

    // getItem
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    // is
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    // getCount
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    // shrink
    public void m_41774_(int amount) {
        if (this != f_41583_) count -= amount;
    }

    // copy
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    // getTag
    public CompoundTag m_41783_() {
        return tag;
    }

    // getOrCreateTag
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    // hasTag
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    // getTagElement
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    // removeTagKey
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // getEnchantmentTags
    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    // isEnchanted
    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    // isEnchantable
    public boolean m_41792_() {
        if (!m_41720_().m_8120_(this)) return false;
        return !m_41793_();
    }

    // enchant: appends {id, lvl} to the Enchantments list
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag t = m_41784_();
        if (!t.m_128425_("Enchantments", 9)) t.m_128365_("Enchantments", new ListTag());
        t.m_128437_("Enchantments", 10).add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), level));
    }

    // isDamageableItem
    public boolean m_41763_() {
        return !m_41619_() && item.m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    // getDamageValue
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    // getMaxDamage
    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    private void setDamageValue(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    // hurtAndBreak: adds damage on the server; at max damage the callback runs and the stack shrinks by one
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unlike the game, creative players still take damage here, and Unbreaking never cancels
        // any.
        if (entity.m_9236_().m_5776_() || !m_41763_() || amount <= 0) return;
        int damage = m_41773_() + amount;
        setDamageValue(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            setDamageValue(0);
        }
    }

    // getAttributeModifiers (Forge: the item's defaults for the slot)
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // The tag's AttributeModifiers list is ignored here, while the game uses it in place of
        // the item's defaults.
        return m_41720_().m_7167_(slot);
    }

    // getDestroySpeed
    public float m_41691_(BlockState state) {
        return m_41720_().m_8102_(this, state);
    }

    // isEdible
    public boolean m_41614_() {
        return m_41720_().m_41472_();
    }

    // getUseAnimation
    public UseAnim m_41780_() {
        return m_41720_().m_6164_(this);
    }

    // getUseDuration
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    // use
    public InteractionResult m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    // onUseTick
    public void m_41731_(Level level, LivingEntity entity, int remainingTicks) {
        m_41720_().m_5929_(level, entity, this, remainingTicks);
    }

    // releaseUsing
    public void m_41674_(Level level, LivingEntity entity, int remainingTicks) {
        m_41720_().m_5551_(this, level, entity, remainingTicks);
    }

    // useOnRelease
    public boolean m_41781_() {
        return m_41720_().m_41463_(this);
    }

    // finishUsingItem
    public ItemStack m_41671_(Level level, LivingEntity entity) {
        return m_41720_().m_5922_(this, level, entity);
    }

    // getHoverName
    public Component m_41786_() {
        // A custom display name in the tag is ignored here, while the game shows it instead.
        return m_41720_().m_7626_(this);
    }

    // getDisplayName: the hover name in square brackets
    public Component m_41611_() {
        // There is no rarity color or item hover event here, unlike the game's display name.
        return Component.m_237113_("[").m_7220_(m_41786_()).m_130946_("]");
    }

    // Forge's IForgeItemStack hook, declared here so ItemStackMixin has a target; only leather boots
    // allow it in the game, and the stand-in has none.
    public boolean canWalkOnPowderedSnow(LivingEntity wearer) {
        return false;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}

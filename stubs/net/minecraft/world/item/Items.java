// Stand-in for Minecraft's net.minecraft.world.item.Items: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** The game's items that the mod and the stand-in use, registered in BuiltInRegistries.ITEM under their ids. */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties())); // AIR
    /**
     * Sponge, bucket, water bucket, filled map, shield and spyglass are plain Items here, not the
     * game's own subclasses, so instanceof tests on them differ.
     */
    public static final Item f_41902_ = register("sponge", new Item(new Item.Properties())); // SPONGE
    public static final Item f_42383_ = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties())); // IRON_SWORD
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384))); // BOW
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties())); // ARROW
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16))); // BUCKET
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41487_(1))); // WATER_BUCKET
    public static final Item f_42468_ = register("iron_helmet", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.HELMET, new Item.Properties())); // IRON_HELMET
    public static final Item f_42469_ = register("iron_chestplate", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties())); // IRON_CHESTPLATE
    public static final Item f_42517_ = register("book", new BookItem(new Item.Properties())); // BOOK
    public static final Item f_42573_ = register("filled_map", new Item(new Item.Properties())); // FILLED_MAP
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1))); // ENCHANTED_BOOK
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465))); // CROSSBOW
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41503_(336))); // SHIELD
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1))); // TOTEM_OF_UNDYING
    public static final Item f_151059_ = register("spyglass", new Item(new Item.Properties().m_41487_(1))); // SPYGLASS

    static {
        // SHEEP_SPAWN_EGG: only looked up through its entity type (SpawnEggItem.m_43213_), so held here without a field.
        register("sheep_spawn_egg", new SpawnEggItem(EntityType.f_20520_, 15198183, 16758197, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}

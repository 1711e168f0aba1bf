// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

// The vanilla blocks the mod names (plus water, lava, wheat, oak leaves and powder snow), registered in
// BuiltInRegistries.BLOCK under their vanilla ids with vanilla hardness, collision and tags.
public class Blocks {
    public static final Block f_50016_ = register("air", new Block().air().strength(0.0F, 0.0F));
    /**
     * Tags are set in code here, at most one per block; Minecraft loads block tags from data packs
     * and puts most of these blocks in more tags than that.
     */
    public static final Block f_50069_ = register("stone", new Block().strength(1.5F, 6.0F).tags(BlockTags.f_144282_));
    /**
     * These blocks get no properties except the waterlogged one that waterloggable adds, so logs
     * have no axis, farmland no moisture and grass_block no snowy flag, all of which Minecraft
     * gives them.
     */
    public static final Block f_50440_ = register("grass_block", shovel(0.6F));
    public static final Block f_50493_ = register("dirt", shovel(0.5F));
    public static final Block f_50546_ = register("coarse_dirt", shovel(0.5F));
    public static final Block f_152549_ = register("rooted_dirt", shovel(0.5F));
    public static final Block f_152481_ = register("dirt_path", shovel(0.65F));
    public static final Block f_50093_ = register("farmland", shovel(0.6F));
    public static final Block f_49999_ = register("oak_log", log());
    public static final Block f_50010_ = register("stripped_oak_log", log());
    public static final Block f_50005_ = register("stripped_spruce_log", log());
    public static final Block f_50006_ = register("stripped_birch_log", log());
    public static final Block f_50007_ = register("stripped_jungle_log", log());
    public static final Block f_50008_ = register("stripped_acacia_log", log());
    public static final Block f_50009_ = register("stripped_dark_oak_log", log());
    public static final Block f_271326_ = register("stripped_cherry_log", log());
    public static final Block f_220835_ = register("stripped_mangrove_log", log());
    public static final Block f_50696_ = register("stripped_crimson_stem", log());
    public static final Block f_50687_ = register("stripped_warped_stem", log());
    public static final Block f_50451_ = register("nether_wart_block", new Block().strength(1.0F, 1.0F));
    public static final Block f_50692_ = register("warped_wart_block", new Block().strength(1.0F, 1.0F));
    public static final Block f_50050_ = register("oak_leaves",
            waterloggable(new Block().strength(0.2F, 0.2F).tags(BlockTags.f_13035_)));
    public static final Block f_50041_ = register("white_wool", wool());
    public static final Block f_50042_ = register("orange_wool", wool());
    public static final Block f_50096_ = register("magenta_wool", wool());
    public static final Block f_50097_ = register("light_blue_wool", wool());
    public static final Block f_50098_ = register("yellow_wool", wool());
    public static final Block f_50099_ = register("lime_wool", wool());
    public static final Block f_50100_ = register("pink_wool", wool());
    public static final Block f_50101_ = register("gray_wool", wool());
    public static final Block f_50102_ = register("light_gray_wool", wool());
    public static final Block f_50103_ = register("cyan_wool", wool());
    public static final Block f_50104_ = register("purple_wool", wool());
    public static final Block f_50105_ = register("blue_wool", wool());
    public static final Block f_50106_ = register("brown_wool", wool());
    public static final Block f_50107_ = register("green_wool", wool());
    public static final Block f_50108_ = register("red_wool", wool());
    public static final Block f_50109_ = register("black_wool", wool());
    public static final Block f_50335_ = register("hay_block", new Block().strength(0.5F, 0.5F));
    public static final Block f_50033_ = register("cobweb", new Block().strength(4.0F, 4.0F).noCollision());
    public static final Block f_152499_ = register("powder_snow", new PowderSnowBlock().strength(0.25F, 0.25F).noCollision());
    public static final Block f_50034_ = register("grass", plant().replaceable());
    public static final Block f_50035_ = register("fern", plant().replaceable());
    public static final Block f_50036_ = register("dead_bush", plant().replaceable());
    public static final Block f_50359_ = register("tall_grass", plant().replaceable());
    public static final Block f_50191_ = register("vine", plant().strength(0.2F, 0.2F).replaceable());
    public static final Block f_50267_ = register("tripwire", plant());
    public static final Block f_152548_ = register("hanging_roots", waterloggable(plant().replaceable()));
    public static final Block f_152475_ = register("glow_lichen", waterloggable(plant().strength(0.2F, 0.2F).replaceable()));
    public static final Block f_50702_ = register("weeping_vines", plant());
    public static final Block f_50703_ = register("weeping_vines_plant", plant());
    public static final Block f_50704_ = register("twisting_vines", plant());
    public static final Block f_50653_ = register("twisting_vines_plant", plant());
    public static final Block f_152538_ = register("cave_vines", plant());
    public static final Block f_152539_ = register("cave_vines_plant", plant());
    public static final Block f_50083_ = register("fire", plant().replaceable());
    public static final Block f_50084_ = register("soul_fire", plant().replaceable());
    public static final Block f_50200_ = register("nether_wart", new NetherWartBlock().strength(0.0F, 0.0F).noCollision());
    /**
     * Cocoa collides here as a full cube, like every block without noCollision, while Minecraft
     * gives it a small pod shape that grows with age.
     */
    public static final Block f_50262_ = register("cocoa", new CocoaBlock().strength(0.2F, 3.0F));
    public static final Block f_50685_ = register("sweet_berry_bush",
            new SweetBerryBushBlock().strength(0.0F, 0.0F).noCollision());
    public static final Block f_49990_ = register("water",
            new LiquidBlock(Fluids.f_76193_).strength(100.0F, 100.0F).noCollision().replaceable());
    public static final Block f_49991_ = register("lava",
            new LiquidBlock(Fluids.f_76195_).strength(100.0F, 100.0F).noCollision().replaceable());

    private static Block register(String name, Block block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    private static Block shovel(float hardness) {
        return new Block().strength(hardness, hardness).tags(BlockTags.f_144283_);
    }

    private static Block log() {
        return new Block().strength(2.0F, 2.0F).tags(BlockTags.f_13106_);
    }

    private static Block wool() {
        return new Block().strength(0.8F, 0.8F);
    }

    private static Block plant() {
        return new Block().strength(0.0F, 0.0F).noCollision();
    }

    private static Block waterloggable(Block block) {
        block.addProperty(BlockStateProperties.f_61362_, false);
        return block;
    }
}

package com.veldevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.PoseStack;
import com.veldevio.client.ClientModelHandler;
import com.veldevio.client.VoidGraspOrbRenderer;
import com.veldevio.effect.ComboTracker;
import com.veldevio.effect.SaturationStoreTracker;
import com.veldevio.entity.VoidGraspOrbEntity;
import com.veldevio.network.ComboSyncPacket;
import com.veldevio.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnString;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer.RenderedItem;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.RawAnimation.LoopType;
import software.bernie.geckolib.renderer.GeoEntityRenderer.RenderedModel;
import standin.StandInHost;

class ClientJobsTest {
    private final TestWorld world = new TestWorld();
    /**
     * The singleton is shared by every test, which is why the fields set on it are reset around
     * each one.
     */
    private final Minecraft mc = Minecraft.m_91087_();
    private final ClientLevel level = new ClientLevel();

    @BeforeEach
    void joinClient() {
        mc.f_91073_ = level;
        mc.f_91074_ = clientPlayer();
        ComboTracker.clientCombo = 0;
        SaturationStoreTracker.clientBars = 0;
        // Cleared so that index 0 later in a test is that test's own first drawn item.
        mc.m_91291_().renderedItems().clear();
    }

    @AfterEach
    void leaveClient() {
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.f_91066_.f_92062_ = false;
        ComboTracker.clientCombo = 0;
        SaturationStoreTracker.clientBars = 0;
    }

    @Test
    void comboHudDrawsComboAndFactorAfterTheHotbar() {
        // The expected positions are measured from the window, so they follow its size.
        int bottom = mc.m_91268_().m_85446_();
        syncCombo(45);
        // Combo 45 gives a 3x factor, drawn 48 and 38 pixels above the bottom edge.
        assertEquals(List.of(new DrawnString("连击: 45", 4, bottom - 48, 0xFFFFFF, true),
                new DrawnString("倍率: 3x", 4, bottom - 38, 0xFFFFFF, true)), hud());
        syncCombo(200);
        // At combo 200 the factor line changes from 0xFFFFFF to 0xFF4444.
        assertEquals(0xFF4444, hud().get(1).color());
        mc.f_91066_.f_92062_ = true;
        // With the flag set, nothing is drawn.
        assertEquals(List.of(), hud());
        mc.f_91066_.f_92062_ = false;
        syncCombo(0);
        // A combo of 0 draws no lines at all.
        assertEquals(List.of(), hud());
    }

    @Test
    void saturationHudDrawsStoredBarsBesideTheFoodBar() {
        // Adding to the server player's store is enough for the HUD to show it. 45 points show as
        // ceil(45 / 20) = 3 bars.
        SaturationStoreTracker.add(world.player, 45.0F);
        // The label sits 91 + 81 pixels right of the screen centre, and 39 up from the bottom.
        int x = mc.m_91268_().m_85445_() / 2 + 91 + 81;
        int y = mc.m_91268_().m_85446_() - 39;
        assertEquals(List.of(new DrawnString("×3", x, y, 0xFFD700, true),
                new DrawnString("45.0pt", x, y + 10, 0xFFAA00, true)), hud());
    }

    @Test
    void orbRendererDrawsModelWeaponAndBeamWhileBeamTicksRun() throws Exception {
        Sheep target = new Sheep(EntityType.f_20520_, level);
        target.m_6034_(0, 0, 4);
        level.m_7967_(target);
        // An orb owned by the client player, holding a sword, so the renderer has both a model and
        // a weapon to draw.
        VoidGraspOrbEntity orb = new VoidGraspOrbEntity(level, mc.f_91074_, 0, 1, new ItemStack(Items.f_42383_));
        level.m_7967_(orb);
        // Aims the beam at the sheep 4 blocks away, so this render includes beam geometry.
        orb.triggerBeam(target);
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        MultiBufferSource.BufferSource buffers = render(dispatcher, orb);

        VoidGraspOrbRenderer renderer = (VoidGraspOrbRenderer) dispatcher.m_114382_(orb);
        RenderedModel model = renderer.renderedModels().get(0);
        ResourceLocation texture = new ResourceLocation("veldevio", "textures/entity/void_grasp_orb.png");
        assertEquals(new ResourceLocation("veldevio", "geo/entity/void_grasp_orb.geo.json"), model.model());
        assertEquals(RenderType.m_110473_(texture), model.renderType());
        assertEquals(0xF000F0, model.packedLight());
        // Six quads of four vertices: one box for the orb model.
        assertEquals(6 * 4, buffers.buffers().get(model.renderType()).vertices().size());
        // The texture the render type names must exist on the classpath as a readable image.
        assertTrue(ImageIO.read(getClass().getResource("/assets/veldevio/" + texture.m_135815_())).getWidth() > 0);
        assertEquals(new Animation("void_grasp_orb.idle", 40.0D, LoopType.LOOP), orb.getAnimatableInstanceCache()
                .getManagerForId(orb.m_19879_()).getAnimationControllers().get("idle").getCurrentAnimation());

        RenderedItem weapon = mc.m_91291_().renderedItems().get(0);
        // The first drawn item is the orb's sword, drawn in the right-hand third-person context.
        assertSame(Items.f_42383_, weapon.stack().m_41720_());
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, weapon.displayContext());
        assertEquals(0xF000F0, weapon.packedLight());

        List<Vertex> beam = buffers.buffers().get(RenderType.m_110502_()).vertices();
        // Three layers of 12, 12 and 8 quads, four vertices each: 128 in all.
        assertEquals(4 * (12 + 12 + 8), beam.size());
        // The outer layer's alpha pulses with the tick count: 72 × (0.78 + 0.22 ×
        // Mth.m_14031_(ticks × 1.9)).
        int outerAlpha = Math.round(72.0F * (0.78F + 0.22F * Mth.m_14031_(orb.f_19797_ * 1.9F)));
        assertEquals(List.of(42, 218, 255, outerAlpha), rgba(beam.get(0)));
        // Index 48 starts the second layer (12 quads × 4), which has a fixed alpha.
        assertEquals(List.of(86, 236, 255, 132), rgba(beam.get(48)));
        // Index 96 starts the inner layer (24 quads × 4).
        assertEquals(List.of(225, 255, 255, 230), rgba(beam.get(96)));
        // The weapon points at its live target however far the orb has spun.
        Vector3f aim = weapon.pose().transformDirection(new Vector3f(0, 0, 1)).normalize();
        // Seven more ticks spin the orb before the second render.
        orb.f_19797_ += 7;
        render(dispatcher, orb);
        // Index 1 is the second render's weapon, since the list was not cleared in between.
        Vector3f later = mc.m_91291_().renderedItems().get(1).pose().transformDirection(new Vector3f(0, 0, 1)).normalize();
        assertEquals(0, aim.distance(later), 1e-4);

        for (int i = 0; i < 8; i++) {
            // Eight ticks are enough for the beam ticks to run out.
            orb.m_8119_();
        }
        // With the beam finished, the render opens no beam buffer at all.
        assertNull(render(dispatcher, orb).buffers().get(RenderType.m_110502_()));
    }

    @Test
    void meleeBookModelIsBakedAndDrawsBooksWithVeldevioEnchantments() {
        ModelResourceLocation vanillaBook = new ModelResourceLocation(new ResourceLocation("minecraft", "enchanted_book"), "inventory");
        ModelManager models = mc.m_91304_();
        BakedModel melee = ClientModelHandler.getMeleeBookModel();
        assertEquals("BakedModel[veldevio:book_melee#inventory]", melee.toString());
        // The vanilla enchanted-book model has been replaced by a wrapper.
        assertInstanceOf(BakedModelWrapper.class, models.m_119422_(vanillaBook));

        ItemStack meleeBook = EnchantedBookItem.m_41161_(new EnchantmentInstance(VeldeVioMod.RUSH.get(), 1));
        ItemStack plainBook = EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44982_, 1));
        // A book with a mod melee enchantment draws the melee model; a book with a vanilla
        // enchantment draws the wrapper.
        assertEquals(List.of(melee, models.m_119422_(vanillaBook)), drawnModels(meleeBook, plainBook));

        // A later ModifyBakingResult (another mod's) gives enchanted books a model of its own, so the wrapper is gone:
        // on this resource reload only ItemRendererMixin still draws the melee book.
        BakedModel book = models.m_119422_(new ModelResourceLocation(new ResourceLocation("minecraft", "book"), "inventory"));
        Consumer<ModelEvent.ModifyBakingResult> other = e -> e.getModels().put(vanillaBook, book);
        StandInHost.getModEventBus().addListener(EventPriority.LOWEST, false, ModelEvent.ModifyBakingResult.class, other);
        try {
            StandInHost.reloadResources();
            assertEquals(List.of(ClientModelHandler.getMeleeBookModel(), book), drawnModels(meleeBook, plainBook));
        } finally {
            StandInHost.getModEventBus().unregister(other);
            // Reloaded again in finally, once the other listener is gone, so later tests get the
            // wrapper back.
            StandInHost.reloadResources();
        }

        var meleeType = ItemProperties.m_117829_(Items.f_42690_, new ResourceLocation("veldevio", "melee_type"));
        assertEquals(1.0F, meleeType.m_141951_(meleeBook, level, null, 0));
        // The melee_type property reads 1.0 for the melee book and 0.0 for the plain one.
        assertEquals(0.0F, meleeType.m_141951_(plainBook, level, null, 0));
    }

    @Test
    void drawSpeedEnchantmentsBringTheFirstPersonBowToFullDrawSooner() {
        // 14 ticks into the draw, vanilla's curve at 13 ticks: (0.65² + 2·0.65) / 3.
        assertEquals((0.65F * 0.65F + 1.3F) / 3.0F, drawProgress(new ItemStack(Items.f_42411_), 14), 1e-4);
        // Speed Trigger II (×1.4) 10 ticks in: the curve at 9 ticks, 0.3675, drawn 1.4 times as far.
        ItemStack speedTrigger = TestWorld.enchanted(new ItemStack(Items.f_42411_), VeldeVioMod.SPEED_TRIGGER.get(), 2);
        // At 9 ticks the curve gives (0.45² + 0.9) / 3 = 0.3675, and 0.3675 × 1.4 = 0.5145.
        assertEquals(0.5145F, drawProgress(speedTrigger, 10), 1e-4);
        ItemStack fast = TestWorld.enchanted(new ItemStack(Items.f_42411_), VeldeVioMod.SPEED_TRIGGER.get(), 6);
        // At level 6 the bow is at full draw by 14 ticks; the result is held at 1.0.
        assertEquals(1.0F, drawProgress(fast, 14), 1e-4);
    }

    private LocalPlayer clientPlayer() {
        // A new LocalPlayer added to the client level. drawProgress installs a fresh one each
        // time, so earlier use ticks do not carry over.
        LocalPlayer player = new LocalPlayer(mc, level, "tester");
        level.m_7967_(player);
        return player;
    }

    private void syncCombo(int combo) {
        // Sends a ComboSyncPacket to the server player through NetworkHandler; the HUD then shows
        // whatever combo the client ends up with.
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> world.player), new ComboSyncPacket(combo));
    }

    private List<DrawnString> hud() {
        GuiGraphics graphics = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
        // Renders the Gui into a fresh GuiGraphics and returns only the strings it recorded.
        mc.f_91065_.m_280421_(graphics, 0.0F);
        return graphics.drawnStrings();
    }

    private List<BakedModel> drawnModels(ItemStack... stacks) {
        mc.m_91291_().renderedItems().clear();
        for (ItemStack stack : stacks) {
            // Each stack is drawn in GUI context, so the models are returned in the order the
            // stacks were passed.
            mc.m_91291_().m_269128_(stack, ItemDisplayContext.GUI, 0xF000F0, 0, new PoseStack(),
                    new MultiBufferSource.BufferSource(), level, 0);
        }
        return mc.m_91291_().renderedItems().stream().map(RenderedItem::model).toList();
    }

    private static MultiBufferSource.BufferSource render(EntityRenderDispatcher dispatcher, VoidGraspOrbEntity orb) {
        // A fresh buffer source, so the vertex counts hold only this render's geometry.
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        dispatcher.m_114384_(orb, 0, 0, 0, 0.0F, 0.0F, new PoseStack(), buffers, 0);
        return buffers;
    }

    private static List<Integer> rgba(Vertex v) {
        return List.of(v.red(), v.green(), v.blue(), v.alpha());
    }

    // The bow's first-person draw, read back from the pose it was drawn with (z scaled by 1 + 0.2 · progress).
    private float drawProgress(ItemStack bow, int ticks) {
        LocalPlayer player = mc.f_91074_ = clientPlayer();
        player.m_21008_(InteractionHand.MAIN_HAND, bow);
        // Starts using the bow; each tick after this adds one tick to the draw.
        player.m_6672_(InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks; i++) {
            player.m_8119_();
        }
        // Renders the first-person hand holding the bow, which adds the bow to the list of
        // rendered items.
        mc.m_91290_().m_234586_().m_109371_(player, 0.0F, 0.0F, InteractionHand.MAIN_HAND, 0.0F, bow, 0.0F,
                new PoseStack(), new MultiBufferSource.BufferSource(), 0xF000F0);
        List<RenderedItem> drawn = mc.m_91291_().renderedItems();
        // Inverts z = 1 + 0.2 × progress. For example, m22 = 1.1029 gives 0.1029 / 0.2 = 0.5145.
        return (drawn.get(drawn.size() - 1).pose().m22() - 1.0F) / 0.2F;
    }
}

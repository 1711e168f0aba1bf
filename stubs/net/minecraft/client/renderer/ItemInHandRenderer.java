// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

public class ItemInHandRenderer {
    private final Minecraft f_109299_;
    private final EntityRenderDispatcher f_109300_;
    private final ItemRenderer f_109301_;

    public ItemInHandRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer) {
        this.f_109299_ = minecraft;
        this.f_109300_ = entityRenderDispatcher;
        this.f_109301_ = itemRenderer;
    }

    // renderArmWithItem, bow pose only, laid out as the game's: the use ticks are stored first, then the draw progress
    // (ticks / 20, curved, clamped to 1); then the ItemRenderer draws the item.
    public void m_109371_(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                          float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack,
                          MultiBufferSource buffer, int combinedLight) {
        if (stack.m_41619_()) {
            return;
        }
        boolean rightArm = hand == InteractionHand.MAIN_HAND;
        poseStack.m_85836_();
        if (player.m_6117_() && player.m_21212_() > 0 && player.m_7655_() == hand && stack.m_41780_() == UseAnim.BOW) {
            float f8 = (float) stack.m_41779_() - ((float) this.f_109299_.f_91074_.m_21212_() - partialTick + 1.0F);
            float f12 = f8 / 20.0F;
            f12 = (f12 * f12 + f12 * 2.0F) / 3.0F;
            if (f12 > 1.0F) {
                f12 = 1.0F;
            }
            if (f12 > 0.1F) {
                float f15 = Mth.m_14031_((f8 - 0.1F) * 1.3F);
                float f18 = f12 - 0.1F;
                float f20 = f15 * f18;
                poseStack.m_85837_(f20 * 0.0F, f20 * 0.004F, f20 * 0.0F);
            }
            poseStack.m_85837_(f12 * 0.0F, f12 * 0.0F, f12 * 0.04F);
            poseStack.m_85841_(1.0F, 1.0F, 1.0F + f12 * 0.2F);
        }
        ItemDisplayContext context = rightArm ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        f_109301_.m_269491_(player, stack, context, !rightArm, poseStack, buffer, player.m_9236_(), combinedLight,
                OverlayTexture.f_118083_, player.m_19879_() + context.ordinal());
        poseStack.m_85849_();
    }
}

// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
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

    // renderArmWithItem, bow pose only: the first float local stored is the draw progress, then the ItemRenderer draws the item.
    public void m_109371_(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                          float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack,
                          MultiBufferSource buffer, int combinedLight) {
        if (stack.m_41619_()) {
            return;
        }
        boolean rightArm = hand == InteractionHand.MAIN_HAND;
        poseStack.m_85836_();
        if (player.m_6117_() && player.m_21212_() > 0 && player.m_7655_() == hand && stack.m_41780_() == UseAnim.BOW) {
            float drawProgress = bowDrawProgress(
                    stack.m_41720_().m_8105_(stack) - (player.m_21212_() - partialTick + 1.0F));
            poseStack.m_85837_(0.0D, 0.0D, drawProgress * 0.04F);
            poseStack.m_85841_(1.0F, 1.0F, 1.0F + drawProgress * 0.2F);
        }
        ItemDisplayContext context = rightArm ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        f_109301_.m_269491_(player, stack, context, !rightArm, poseStack, buffer, player.m_9236_(), combinedLight,
                OverlayTexture.f_118083_, player.m_19879_() + context.ordinal());
        poseStack.m_85849_();
    }

    private static float bowDrawProgress(float ticks) {
        float seconds = ticks / 20.0F;
        return Math.min((seconds * seconds + seconds * 2.0F) / 3.0F, 1.0F);
    }
}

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
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Moves and scales the held item on the pose stack for one arm, then draws it through renderItem.
 * Unlike the game's class, this one has no per-frame entry that draws both hands and no tick that
 * advances equip progress, so the caller must supply the swing and equip values. The equip value
 * p_109378_ is never read here, although the game uses it to lower the arm while the held item
 * changes.
 */
public class ItemInHandRenderer {
    private final Minecraft f_109299_;
    private final EntityRenderDispatcher f_109300_;
    private final ItemRenderer f_109301_;

    public ItemInHandRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer) {
        this.f_109299_ = minecraft;
        this.f_109300_ = entityRenderDispatcher;
        this.f_109301_ = itemRenderer;
    }

    // renderArmWithItem, laid out as the game's up to the bow case: the scoping check, the bare-hand and map branches
    // (neither drawn here), the crossbow with its own draw floats, then the other items' switch on the use animation,
    // where the bow stores its use ticks, then its draw progress (ticks / 20, curved, clamped to 1). The arm transforms
    // and rotations, and the cases after the bow, stay out.
    public void m_109371_(AbstractClientPlayer p_109372_, float p_109373_, float p_109374_, InteractionHand p_109375_,
                          float p_109376_, ItemStack p_109377_, float p_109378_, PoseStack p_109379_,
                          MultiBufferSource p_109380_, int p_109381_) {
        if (!p_109372_.m_150108_()) {
            boolean flag = p_109375_ == InteractionHand.MAIN_HAND;
            HumanoidArm humanoidarm = flag ? p_109372_.m_5737_() : p_109372_.m_5737_().m_20828_();
            p_109379_.m_85836_();
            if (p_109377_.m_41619_()) {
                // the bare arm: not drawn here
            } else if (p_109377_.m_150930_(Items.f_42573_)) {
                // the map: not drawn here
            } else if (p_109377_.m_150930_(Items.f_42717_)) {
                boolean flag1 = CrossbowItem.m_40932_(p_109377_);
                boolean flag2 = humanoidarm == HumanoidArm.RIGHT;
                int i = flag2 ? 1 : -1;
                if (p_109372_.m_6117_() && p_109372_.m_21212_() > 0 && p_109372_.m_7655_() == p_109375_) {
                    p_109379_.m_85837_((float) i * -0.4785682F, -0.094387F, 0.05731531F);
                    float f9 = (float) p_109377_.m_41779_() - ((float) this.f_109299_.f_91074_.m_21212_() - p_109373_ + 1.0F);
                    float f13 = f9 / (float) CrossbowItem.m_40939_(p_109377_);
                    if (f13 > 1.0F) {
                        f13 = 1.0F;
                    }
                    if (f13 > 0.1F) {
                        float f16 = Mth.m_14031_((f9 - 0.1F) * 1.3F);
                        float f3 = f13 - 0.1F;
                        float f4 = f16 * f3;
                        p_109379_.m_85837_(f4 * 0.0F, f4 * 0.004F, f4 * 0.0F);
                    }
                    p_109379_.m_85837_(f13 * 0.0F, f13 * 0.0F, f13 * 0.04F);
                    p_109379_.m_85841_(1.0F, 1.0F, 1.0F + f13 * 0.2F);
                } else {
                    float f = -0.4F * Mth.m_14031_(Mth.m_14116_(p_109376_) * (float) Math.PI);
                    float f1 = 0.2F * Mth.m_14031_(Mth.m_14116_(p_109376_) * ((float) Math.PI * 2F));
                    float f2 = -0.2F * Mth.m_14031_(p_109376_ * (float) Math.PI);
                    p_109379_.m_85837_((float) i * f, f1, f2);
                    if (flag1 && p_109376_ < 0.001F && flag) {
                        p_109379_.m_85837_((float) i * -0.641864F, 0.0F, 0.0F);
                    }
                }
                this.m_269530_(p_109372_, p_109377_, flag2 ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, !flag2, p_109379_, p_109380_, p_109381_);
            } else {
                boolean flag3 = humanoidarm == HumanoidArm.RIGHT;
                if (p_109372_.m_6117_() && p_109372_.m_21212_() > 0 && p_109372_.m_7655_() == p_109375_) {
                    int k = flag3 ? 1 : -1;
                    switch (p_109377_.m_41780_()) {
                        case BOW:
                            p_109379_.m_85837_((float) k * -0.2785682F, 0.18344387F, 0.15731531F);
                            float f8 = (float) p_109377_.m_41779_() - ((float) this.f_109299_.f_91074_.m_21212_() - p_109373_ + 1.0F);
                            float f12 = f8 / 20.0F;
                            f12 = (f12 * f12 + f12 * 2.0F) / 3.0F;
                            if (f12 > 1.0F) {
                                f12 = 1.0F;
                            }
                            if (f12 > 0.1F) {
                                float f15 = Mth.m_14031_((f8 - 0.1F) * 1.3F);
                                float f18 = f12 - 0.1F;
                                float f20 = f15 * f18;
                                p_109379_.m_85837_(f20 * 0.0F, f20 * 0.004F, f20 * 0.0F);
                            }
                            p_109379_.m_85837_(f12 * 0.0F, f12 * 0.0F, f12 * 0.04F);
                            p_109379_.m_85841_(1.0F, 1.0F, 1.0F + f12 * 0.2F);
                            break;
                        default:
                            break;
                    }
                }
                this.m_269530_(p_109372_, p_109377_, flag3 ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, !flag3, p_109379_, p_109380_, p_109381_);
            }
            p_109379_.m_85849_();
        }
    }

    // renderItem
    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffer, int combinedLight) {
        if (!stack.m_41619_()) {
            f_109301_.m_269491_(entity, stack, context, leftHand, poseStack, buffer, entity.m_9236_(), combinedLight,
                    OverlayTexture.f_118083_, entity.m_19879_() + context.ordinal());
        }
    }
}

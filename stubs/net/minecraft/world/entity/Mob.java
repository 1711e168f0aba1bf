// Stand-in for Minecraft's net.minecraft.world.entity.Mob: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    protected int f_21364_;
    private LivingEntity f_21362_;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void createAttributes(AttributeMap attributes) {
        super.createAttributes(attributes);
        attributes.add(Attributes.f_22277_, 16.0D);
        attributes.add(Attributes.f_22282_, 0.0D);
    }

    public LivingEntity m_5448_() {
        return f_21362_;
    }

    /** setTarget: Forge's LivingChangeTargetEvent decides the target that is set (cancelled: unchanged). */
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            this.f_21362_ = event.getNewTarget();
        }
    }

    /** interact: a living mob answers with its own mobInteract, else as any entity (leads are left out). */
    @Override
    public final InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        InteractionResult result = m_6071_(player, hand);
        return result.m_19077_() ? result : super.m_6096_(player, hand);
    }

    // mobInteract
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /**
     * Returns the field as is, unlike Minecraft, which adds one to three points for each equipped
     * item that can drop.
     */
    @Override
    public int m_213860_() {
        return this.f_21364_;
    }
}

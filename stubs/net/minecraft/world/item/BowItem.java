// Stand-in for Minecraft's net.minecraft.world.item.BowItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import java.util.function.Predicate;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    // releaseUsing, as Forge's patched method: the charge is a new int local, passed through
    // ForgeEventFactory.onArrowLoose and stored again; a charge worth power >= 0.1 looses an arrow
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        ItemStack ammo = player.m_6298_(stack);
        int i = this.m_8105_(stack) - timeLeft;
        i = ForgeEventFactory.onArrowLoose(stack, level, player, i, !ammo.m_41619_());
        if (i < 0 || ammo.m_41619_()) return;
        float power = m_40661_(i);
        if ((double) power < 0.1D) return;
        if (!level.m_5776_()) {
            ArrowItem arrowItem = ammo.m_41720_() instanceof ArrowItem a ? a : (ArrowItem) Items.f_42412_;
            AbstractArrow arrow = arrowItem.m_6394_(level, ammo, player);
            Vec3 look = player.m_20154_();
            arrow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, power * 3.0F, 1.0F);
            if (power == 1.0F) arrow.m_36762_(true);
            stack.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
            level.m_7967_(arrow);
        }
        // Always takes one arrow; the game spares it in creative or with Infinity.
        ammo.m_41774_(1);
    }

    // getPowerForTime
    public static float m_40661_(int charge) {
        float f = (float) charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    // use: drawing starts when the player has arrows
    @Override
    public InteractionResult m_7203_(Level level, Player player, InteractionHand hand) {
        // No arrow-nock event or creative exception, unlike the game.
        if (player.m_6298_(player.m_21120_(hand)).m_41619_()) return InteractionResult.FAIL;
        player.m_6672_(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return f_43005_;
    }
}

// Stand-in for Minecraft's net.minecraft.world.item.CrossbowItem: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import java.util.function.Predicate;

/**
 * Loads and fires arrows with the game's charge time and sounds; unlike the game's CrossbowItem it
 * plays no shooting sound and, by its override of use, fires only at speed 3.15 with no firework
 * case.
 */
public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    // isCharged
    public static boolean m_40932_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("Charged");
    }

    // setCharged
    public static void m_40884_(ItemStack stack, boolean charged) {
        stack.m_41784_().m_128379_("Charged", charged);
    }

    // getChargeDuration: 25 ticks, 5 fewer per Quick Charge level
    public static int m_40939_(ItemStack stack) {
        int quick = EnchantmentHelper.m_44843_(Enchantments.f_44960_, stack);
        return quick == 0 ? 25 : 25 - 5 * quick;
    }

    // use: a charged crossbow shoots, an uncharged one starts loading when there is ammo
    @Override
    public InteractionResult m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (m_40932_(stack)) {
            m_40887_(level, player, hand, stack, 3.15F, 1.0F);
            m_40884_(stack, false);
            return InteractionResult.CONSUME;
        }
        if (player.m_6298_(stack).m_41619_()) return InteractionResult.FAIL;
        player.m_6672_(hand);
        return InteractionResult.CONSUME;
    }

    private boolean startSoundPlayed = false;
    private boolean midLoadSoundPlayed = false;

    // releaseUsing: a full charge loads the ammo into the crossbow
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        int i = this.m_8105_(stack) - timeLeft;
        float f = m_40853_(i, stack);
        if (f >= 1.0F && !m_40932_(stack) && tryLoadProjectiles(entity, stack)) {
            m_40884_(stack, true);
            SoundSource source = entity instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE;
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11841_, source,
                    1.0F, 1.0F / (level.m_213780_().m_188501_() * 0.5F + 1.0F) + 0.2F);
        }
    }

    // getPowerForTime: the share of the charge duration held, at most 1
    private static float m_40853_(int useTime, ItemStack stack) {
        float f = (float) useTime / (float) m_40939_(stack);
        if (f > 1.0F) {
            f = 1.0F;
        }
        return f;
    }

    // onUseTick: the loading sounds at a fifth and at half of the charge duration
    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int timeLeft) {
        if (!level.m_5776_()) {
            int i = EnchantmentHelper.m_44843_(Enchantments.f_44960_, stack);
            SoundEvent soundevent = this.m_40851_(i);
            SoundEvent soundevent1 = i == 0 ? SoundEvents.f_11842_ : null;
            float f = (float) (stack.m_41779_() - timeLeft) / (float) m_40939_(stack);
            if (f < 0.2F) {
                this.startSoundPlayed = false;
                this.midLoadSoundPlayed = false;
            }
            if (f >= 0.2F && !this.startSoundPlayed) {
                this.startSoundPlayed = true;
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), soundevent,
                        SoundSource.PLAYERS, 0.5F, 1.0F);
            }
            if (f >= 0.5F && soundevent1 != null && !this.midLoadSoundPlayed) {
                this.midLoadSoundPlayed = true;
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), soundevent1,
                        SoundSource.PLAYERS, 0.5F, 1.0F);
            }
        }
    }

    // getStartSound: by Quick Charge level
    private SoundEvent m_40851_(int quickCharge) {
        switch (quickCharge) {
            case 1:
                return SoundEvents.f_11844_;
            case 2:
                return SoundEvents.f_11845_;
            case 3:
                return SoundEvents.f_11846_;
            default:
                return SoundEvents.f_11843_;
        }
    }

    /**
     * Loads exactly one projectile and takes it from the player's ammo whatever the enchantments
     * or game mode, where the game loads three with Multishot and takes none from a creative
     * player.
     */
    private static boolean tryLoadProjectiles(LivingEntity entity, ItemStack crossbow) {
        ItemStack ammo = entity instanceof Player player ? player.m_6298_(crossbow) : new ItemStack(Items.f_42412_);
        if (ammo.m_41619_()) return false;
        ItemStack loaded = ammo.m_41777_();
        loaded.m_41774_(loaded.m_41613_() - 1);
        ammo.m_41774_(1);
        CompoundTag tag = crossbow.m_41784_();
        ListTag list = tag.m_128437_("ChargedProjectiles", 10);
        list.add(loaded.m_41739_(new CompoundTag()));
        tag.m_128365_("ChargedProjectiles", list);
        return true;
    }

    // performShooting: fires every charged projectile along the shooter's look, then clears them
    public static void m_40887_(Level level, LivingEntity shooter, InteractionHand hand, ItemStack stack,
                                float velocity, float inaccuracy) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;
        ListTag list = tag.m_128437_("ChargedProjectiles", 10);
        if (!level.m_5776_()) {
            // Each stored stack goes out as a plain arrow along the exact look direction, with
            // none of the game's critical, piercing or Multishot spread settings, and any
            // non-arrow ammo becomes an arrow rather than a firework.
            for (int i = 0; i < list.size(); i++) {
                ItemStack ammo = ItemStack.m_41712_(list.m_128728_(i));
                if (ammo.m_41619_()) continue;
                ArrowItem arrowItem = ammo.m_41720_() instanceof ArrowItem a ? a : (ArrowItem) Items.f_42412_;
                AbstractArrow arrow = arrowItem.m_6394_(level, ammo, shooter);
                Vec3 look = shooter.m_20154_();
                arrow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, velocity, inaccuracy);
                stack.m_41622_(1, shooter, e -> e.m_21190_(hand));
                level.m_7967_(arrow);
            }
        }
        tag.m_128473_("ChargedProjectiles");
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return m_40939_(stack) + 3;
    }

    @Override
    public boolean m_41463_(ItemStack stack) {
        return stack.m_150930_(this);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return f_43005_;
    }
}

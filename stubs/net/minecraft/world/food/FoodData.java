// Stand-in for Minecraft's net.minecraft.world.food.FoodData: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Hunger bookkeeping with the game's numbers; unlike the game's FoodData it never reads the
 * world's difficulty or game rules, so food still drops on peaceful and starvation on hard stops
 * at 1 health instead of killing.
 */
public class FoodData {
    private int f_38696_ = 20;
    private float f_38697_ = 5.0F;
    private float f_38698_;
    private int f_38699_;

    /** eat(nutrition, saturationModifier) */
    public void m_38707_(int nutrition, float saturationModifier) {
        this.f_38696_ = Math.min(nutrition + this.f_38696_, 20);
        this.f_38697_ = Math.min(this.f_38697_ + (float) nutrition * saturationModifier * 2.0F, (float) this.f_38696_);
    }

    /** eat(item, stack): the food the item gives. */
    public void m_38712_(Item item, ItemStack stack) {
        FoodProperties food = item.m_41473_();
        if (food != null) {
            m_38707_(food.m_38744_(), food.m_38745_());
        }
    }

    /** tick: exhaustion, natural regeneration and starvation (normal difficulty, natural regeneration on). */
    public void m_38710_(Player player) {
        if (this.f_38698_ > 4.0F) {
            this.f_38698_ -= 4.0F;
            if (this.f_38697_ > 0.0F) {
                this.f_38697_ = Math.max(this.f_38697_ - 1.0F, 0.0F);
            } else {
                this.f_38696_ = Math.max(this.f_38696_ - 1, 0);
            }
        }
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        if (this.f_38697_ > 0.0F && hurt && this.f_38696_ >= 20) {
            ++this.f_38699_;
            if (this.f_38699_ >= 10) {
                float f = Math.min(this.f_38697_, 6.0F);
                player.m_5634_(f / 6.0F);
                this.m_38703_(f);
                this.f_38699_ = 0;
            }
        } else if (this.f_38696_ >= 18 && hurt) {
            ++this.f_38699_;
            if (this.f_38699_ >= 80) {
                player.m_5634_(1.0F);
                this.m_38703_(6.0F);
                this.f_38699_ = 0;
            }
        } else if (this.f_38696_ <= 0) {
            ++this.f_38699_;
            if (this.f_38699_ >= 80) {
                if (player.m_21223_() > 1.0F) {
                    player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
                }
                this.f_38699_ = 0;
            }
        } else {
            this.f_38699_ = 0;
        }
    }

    public int m_38702_() {
        return f_38696_;
    }

    public boolean m_38721_() {
        return f_38696_ < 20;
    }

    public void m_38703_(float exhaustion) {
        this.f_38698_ = Math.min(this.f_38698_ + exhaustion, 40.0F);
    }

    public float m_38722_() {
        return f_38697_;
    }

    public void m_38705_(int foodLevel) {
        this.f_38696_ = foodLevel;
    }

    public void m_38717_(float saturationLevel) {
        this.f_38697_ = saturationLevel;
    }
}

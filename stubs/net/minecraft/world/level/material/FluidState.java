// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.world.level.material;

import java.util.Objects;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    public FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public boolean m_76178_() {
        return type.isEmpty();
    }

    public Fluid m_76152_() {
        return type;
    }

    public BlockState m_76188_() {
        return type.createLegacyBlock(this);
    }

    public boolean isSource() {
        return type.isSource(this);
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFalling() {
        return falling;
    }

    /**
     * Two states are equal here when fluid, amount and falling flag match, while the game shares
     * one object per state and compares by identity.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState s && s.type == type && s.amount == amount && s.falling == falling;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(type), amount, falling);
    }
}

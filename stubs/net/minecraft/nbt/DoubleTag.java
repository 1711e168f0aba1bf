// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    DoubleTag(double value) {
        super(value);
    }

    @Override
    public byte m_7060_() {
        return 6;
    }
}

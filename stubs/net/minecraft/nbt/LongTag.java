// Stand-in for Minecraft's net.minecraft.nbt.LongTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    LongTag(long value) {
        super(value);
    }

    @Override
    public byte m_7060_() {
        return 4;
    }
}

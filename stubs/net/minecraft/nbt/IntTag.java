// Stand-in for Minecraft's net.minecraft.nbt.IntTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    IntTag(int value) {
        super(value);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }
}

// Stand-in for Minecraft's net.minecraft.nbt.ShortTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    ShortTag(short value) {
        super(value);
    }

    @Override
    public byte m_7060_() {
        return 2;
    }
}

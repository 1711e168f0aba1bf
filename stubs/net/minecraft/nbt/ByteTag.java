// Stand-in for Minecraft's net.minecraft.nbt.ByteTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    ByteTag(byte value) {
        super(value);
    }

    @Override
    public byte m_7060_() {
        return 1;
    }
}

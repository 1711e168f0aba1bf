// Stand-in for Minecraft's net.minecraft.nbt.FloatTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    FloatTag(float value) {
        super(value);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }
}

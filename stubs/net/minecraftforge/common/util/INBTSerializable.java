// Stand-in for Forge's net.minecraftforge.common.util.INBTSerializable: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.util;

public interface INBTSerializable<T extends net.minecraft.nbt.Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}

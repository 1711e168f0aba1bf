// Stand-in for Forge's net.minecraftforge.common.extensions.IForgeItemStack: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.extensions;

/**
 * Empty here; Forge's declares many default methods.
 */
public interface IForgeItemStack {
}

// Stand-in for Forge's net.minecraftforge.fml.LogicalSide: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.fml;

/**
 * Lacks Forge's isServer().
 */
public enum LogicalSide {
    CLIENT,
    SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}

// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}

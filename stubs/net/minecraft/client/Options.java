// Stand-in for Minecraft's net.minecraft.client.Options: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}

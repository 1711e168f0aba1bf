// Stand-in for Minecraft's net.minecraft.ResourceLocationException: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}

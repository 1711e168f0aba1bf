// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}

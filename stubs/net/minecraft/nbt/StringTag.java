// Stand-in for Minecraft's net.minecraft.nbt.StringTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String data;

    StringTag(String data) {
        // Accepts null, unlike the game, which throws.
        this.data = data;
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && s.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}

// Stand-in for Minecraft's net.minecraft.network.chat.Style: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

// A colour plus the on/off formats (bold, italic, ...); immutable like the game's.
public class Style {
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final TextColor color;
    private final Set<ChatFormatting> formats;

    private Style(TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public TextColor m_131135_() {
        return color;
    }

    // Colour formats replace the colour, RESET clears everything, the others switch their flag on.
    public Style m_131157_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return f_131099_;
        if (format.m_126664_()) return new Style(TextColor.m_131270_(format), formats);
        EnumSet<ChatFormatting> set = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        set.add(format);
        return new Style(color, set);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(color, s.color) && formats.equals(s.formats);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, formats);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", formats=" + formats + "}";
    }
}

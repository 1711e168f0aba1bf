// Stand-in for Minecraft's net.minecraft.client.gui.Font: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.gui;

/** Widths from the default font's advances: most ASCII glyphs 6, narrow ones less, full-width (CJK) glyphs 9. */
public class Font {
    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            width += advance(cp);
            i += Character.charCount(cp);
        }
        return width;
    }

    private static int advance(int cp) {
        // A § adds nothing here, but the character after it is still counted; vanilla skips both.
        if (cp == '\u00a7') {
            return 0;
        }
        if ("!',.:;i|".indexOf(cp) >= 0) {
            return 2;
        }
        if ("l`".indexOf(cp) >= 0) {
            return 3;
        }
        if (" I[]t\"".indexOf(cp) >= 0) {
            return 4;
        }
        if ("()*<>fk{}".indexOf(cp) >= 0) {
            return 5;
        }
        if ("@~".indexOf(cp) >= 0) {
            return 7;
        }
        return cp < 0x1100 ? 6 : 9;
    }
}

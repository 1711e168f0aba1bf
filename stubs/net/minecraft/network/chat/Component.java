// Stand-in for Minecraft's net.minecraft.network.chat.Component: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    // The visible text: this component's own text followed by its siblings'.
    String getString();

    Style m_7383_();

    MutableComponent m_6881_();
}

// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Nothing is sent to a GPU: each render type keeps its own builder, so what was drawn stays readable. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Vanilla shares one builder among types without a fixed buffer and ends a batch on
            // each switch; here nothing ends.
            return buffers.computeIfAbsent(type, t -> new BufferBuilder(256));
        }

        /** The builders asked for so far, by render type, in order of first use. */
        public Map<RenderType, BufferBuilder> buffers() {
            return buffers;
        }
    }
}

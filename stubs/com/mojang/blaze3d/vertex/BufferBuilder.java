// Stand-in for Minecraft (Blaze3D)'s com.mojang.blaze3d.vertex.BufferBuilder: a plain replacement so the mod builds and runs here, not the real code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Keeps every finished vertex (position already transformed, colour) so it can be read back. */
public class BufferBuilder implements VertexConsumer {
    public record Vertex(float x, float y, float z, int red, int green, int blue, int alpha) {}

    private final List<Vertex> vertices = new ArrayList<>();
    private double x, y, z;
    private int red = 255, green = 255, blue = 255, alpha = 255;

    /**
     * Capacity is ignored here; vanilla sizes its initial byte buffer from it.
     */
    public BufferBuilder(int capacity) {
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex((float) x, (float) y, (float) z, red, green, blue, alpha));
        red = green = blue = alpha = 255;
    }

    /** The vertices ended so far, in order. */
    public List<Vertex> vertices() {
        return vertices;
    }
}

// Stand-in for Minecraft's net.minecraft.nbt.ListTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A real list of tags that all share one element type, as in the game. */
public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    // getElementType
    public int m_7264_() {
        return type;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        copy.type = type;
        for (Tag t : list) copy.list.add(t.m_6426_());
        return copy;
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    private void accept(Tag tag) {
        if (tag == null) throw new NullPointerException("null NBT list element");
        if (tag.m_7060_() == TAG_END) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == TAG_END) {
            type = tag.m_7060_();
        } else if (type != tag.m_7060_()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
    }

    // getCompound: the live element, or a new detached compound when it is not one
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        // Resetting the type for a single element lets set switch a one-int list to a string list.
        // The game's ListTag keeps the type and throws.
        if (list.size() == 1) type = TAG_END;
        try {
            accept(tag);
        } catch (RuntimeException e) {
            if (list.size() == 1) type = old.m_7060_();
            throw e;
        }
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        accept(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ListTag l && l.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        // This replace also edits string elements, printing "a, b" as "a,b", unlike the game.
        return list.toString().replace(", ", ",");
    }
}

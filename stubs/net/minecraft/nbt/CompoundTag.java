// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** A real string-keyed map of tags; missing keys read as 0, false, "" or an empty tag, as in the game. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    // put
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    // putByte
    public void m_128344_(String key, byte value) {
        tags.put(key, new ByteTag(value));
    }

    // putShort
    public void m_128376_(String key, short value) {
        tags.put(key, new ShortTag(value));
    }

    // putInt
    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    // putLong
    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    // putFloat
    public void m_128350_(String key, float value) {
        tags.put(key, new FloatTag(value));
    }

    // putDouble
    public void m_128347_(String key, double value) {
        tags.put(key, new DoubleTag(value));
    }

    // putString
    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    // putBoolean
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    // putUUID: stored as an int array of 4 under the key itself
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    // hasUUID
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.data.length == 4;
    }

    // getUUID
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag t) || t.data.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found none under " + key);
        }
        int[] a = t.data;
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    // get
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    private byte typeOf(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.m_7060_();
    }

    // contains
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    // contains with a type id; 99 matches any number
    public boolean m_128425_(String key, int type) {
        int t = typeOf(key);
        if (t == type) return true;
        return type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    private Number number(String key) {
        // Reading a float or double as an integer truncates here (-1.5 gives -1), while the game
        // floors it (-2).
        return tags.get(key) instanceof NumericTag n ? n.value : 0;
    }

    // getByte
    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    // getInt
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    // getLong
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    // getFloat
    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    // getDouble
    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    // getBoolean
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    // getString
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    // getCompound: the live child, or a new detached one when absent
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // getList: the live list when its element type matches (or it is empty), else a new detached one
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list) {
            if (!list.isEmpty() && list.m_7264_() != elementType) return new ListTag();
            return list;
        }
        return new ListTag();
    }

    // remove
    public void m_128473_(String key) {
        tags.remove(key);
    }


    // isEmpty
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys print in insertion order and are never quoted. The game's text form sorts keys and
        // quotes unusual ones.
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}

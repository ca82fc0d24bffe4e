// Stand-in for the host API type net.minecraft.nbt.CompoundTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class CompoundTag implements net.minecraft.nbt.Tag {
    private final java.util.Map<String, net.minecraft.nbt.Tag> tags;

    /**
     * Keys keep insertion order here, unlike Minecraft's CompoundTag, whose hash map gives no
     * fixed order for getAllKeys or the text form.
     */
    public CompoundTag() { this(new java.util.LinkedHashMap<>()); }

    protected CompoundTag(java.util.Map<String, net.minecraft.nbt.Tag> tags) { this.tags = tags; }

    public byte m_7060_() { return TAG_COMPOUND; }

    /** copy: a deep copy */
    public net.minecraft.nbt.CompoundTag m_6426_() {
        java.util.Map<String, net.minecraft.nbt.Tag> copy = new java.util.LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    /** getAllKeys */
    public java.util.Set<String> m_128431_() { return tags.keySet(); }
    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }

    /** put */
    public net.minecraft.nbt.Tag m_128365_(String key, net.minecraft.nbt.Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }
    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
    public void m_128376_(String key, short v) { tags.put(key, ShortTag.m_129258_(v)); }
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128273_(v)); }
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }
    /** putUUID: stored as four ints */
    public void m_128362_(String key, java.util.UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** get */
    public net.minecraft.nbt.Tag m_128423_(String key) { return tags.get(key); }
    /** getTagType */
    public byte m_128435_(String key) {
        net.minecraft.nbt.Tag t = tags.get(key);
        return t == null ? 0 : t.m_7060_();
    }
    /** contains(String) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains(String, int): 99 matches any numeric type */
    public boolean m_128425_(String key, int type) {
        int actual = m_128435_(key);
        if (actual == type) return true;
        if (type != TAG_ANY_NUMERIC) return false;
        return actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }
    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4;
    }
    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    private NumericTag numeric(String key) {
        return m_128425_(key, TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null;
    }
    public byte m_128445_(String key) { NumericTag t = numeric(key); return t == null ? 0 : t.m_7063_(); }
    public short m_128448_(String key) { NumericTag t = numeric(key); return t == null ? 0 : t.m_7053_(); }
    public int m_128451_(String key) { NumericTag t = numeric(key); return t == null ? 0 : t.m_7047_(); }
    public long m_128454_(String key) { NumericTag t = numeric(key); return t == null ? 0L : t.m_7046_(); }
    public float m_128457_(String key) { NumericTag t = numeric(key); return t == null ? 0.0F : t.m_7057_(); }
    public double m_128459_(String key) { NumericTag t = numeric(key); return t == null ? 0.0 : t.m_7061_(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    /** getString: "" when absent or not a string */
    public String m_128461_(String key) { return m_128425_(key, TAG_STRING) ? tags.get(key).m_7916_() : ""; }
    public long[] m_128467_(String key) { return m_128425_(key, TAG_LONG_ARRAY) ? ((LongArrayTag) tags.get(key)).m_128851_() : new long[0]; }
    /** getCompound: a new empty compound (not attached) when absent */
    public net.minecraft.nbt.CompoundTag m_128469_(String key) { return m_128425_(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag(); }
    /** getList(String, int): an empty list when absent or of another element type */
    public net.minecraft.nbt.ListTag m_128437_(String key, int type) {
        if (m_128435_(key) == TAG_LIST) {
            ListTag l = (ListTag) tags.get(key);
            if (l.isEmpty() || l.m_7264_() == type) return l;
        }
        return new ListTag();
    }
    /** getUUID */
    public java.util.UUID m_128342_(String key) {
        int[] a = ((IntArrayTag) tags.get(key)).m_128648_();
        if (a.length != 4) throw new IllegalArgumentException("Could not read UUID. Expected int-array length of 4, got " + a.length + ".");
        return new java.util.UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    /** merge: copies the other's entries in, merging nested compounds */
    public net.minecraft.nbt.CompoundTag m_128391_(net.minecraft.nbt.CompoundTag other) {
        for (String k : other.tags.keySet()) {
            net.minecraft.nbt.Tag t = other.tags.get(k);
            if (t instanceof CompoundTag oc && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(k, t.m_6426_());
        }
        return this;
    }

    @Override public String m_7916_() { return toString(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        boolean first = true;
        for (java.util.Map.Entry<String, net.minecraft.nbt.Tag> e : tags.entrySet()) {
            if (!first) b.append(',');
            first = false;
            String k = e.getKey();
            b.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.m_129303_(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}

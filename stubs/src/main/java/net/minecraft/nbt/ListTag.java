// Stand-in for the host API type net.minecraft.nbt.ListTag: only the members the archivist mod calls.
package net.minecraft.nbt;

public class ListTag extends net.minecraft.nbt.CollectionTag<net.minecraft.nbt.Tag> {
    private final java.util.List<net.minecraft.nbt.Tag> list;
    private byte type;

    public ListTag() { this(new java.util.ArrayList<>(), (byte) 0); }

    ListTag(java.util.List<net.minecraft.nbt.Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    public byte m_7060_() { return TAG_LIST; }
    public byte m_7264_() { return type; }

    public net.minecraft.nbt.Tag m_6426_() {
        java.util.List<net.minecraft.nbt.Tag> copy = new java.util.ArrayList<>();
        for (net.minecraft.nbt.Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    /** Only tags of the list's element type may join it (an empty list takes the type of its first element). */
    private boolean accepts(net.minecraft.nbt.Tag t) {
        if (t.m_7060_() == 0) return false;
        if (type == 0) {
            type = t.m_7060_();
            return true;
        }
        return type == t.m_7060_();
    }

    public int size() { return list.size(); }
    public net.minecraft.nbt.Tag get(int i) { return list.get(i); }
    public net.minecraft.nbt.Tag set(int i, net.minecraft.nbt.Tag t) {
        net.minecraft.nbt.Tag old = get(i);
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        list.set(i, t);
        return old;
    }
    public void add(int i, net.minecraft.nbt.Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        list.add(i, t);
    }
    public net.minecraft.nbt.Tag remove(int i) {
        net.minecraft.nbt.Tag old = list.remove(i);
        if (list.isEmpty()) type = 0;
        return old;
    }
    public void clear() {
        list.clear();
        type = 0;
    }

    /** getCompound(int): an empty compound when the element is not one */
    public net.minecraft.nbt.CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof net.minecraft.nbt.CompoundTag c) return c;
        return new net.minecraft.nbt.CompoundTag();
    }
    /** getList(int) */
    public net.minecraft.nbt.ListTag m_128744_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof ListTag l) return l;
        return new ListTag();
    }
    /** getInt(int) */
    public int m_128763_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof net.minecraft.nbt.IntTag t) return t.m_7047_();
        return 0;
    }
    /** getDouble(int) */
    public double m_128772_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof net.minecraft.nbt.DoubleTag t) return t.m_7061_();
        return 0.0;
    }
    /** getFloat(int) */
    public float m_128775_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof net.minecraft.nbt.FloatTag t) return t.m_7057_();
        return 0.0F;
    }
    /** getString(int): the string form of any element */
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        net.minecraft.nbt.Tag t = list.get(i);
        return t.m_7060_() == TAG_STRING ? t.m_7916_() : t.toString();
    }

    @Override public String m_7916_() { return toString(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
}

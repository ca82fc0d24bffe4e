// Stand-in for the host API type net.minecraft.nbt.NbtIo: only the members the archivist mod calls.
package net.minecraft.nbt;

public class NbtIo {
    private NbtIo() {}

    /** readCompressed: a gzip stream holding one named root compound (the .nbt file format) */
    public static net.minecraft.nbt.CompoundTag m_128939_(java.io.InputStream in) throws java.io.IOException {
        java.io.DataInputStream data = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.util.zip.GZIPInputStream(in)));
        return m_128928_(data);
    }

    /** writeCompressed */
    public static void m_128947_(net.minecraft.nbt.CompoundTag tag, java.io.OutputStream out) throws java.io.IOException {
        java.io.DataOutputStream data = new java.io.DataOutputStream(new java.io.BufferedOutputStream(new java.util.zip.GZIPOutputStream(out)));
        m_128941_(tag, data);
        data.close();
    }

    /** read(DataInput) */
    public static net.minecraft.nbt.CompoundTag m_128928_(java.io.DataInput in) throws java.io.IOException {
        byte type = in.readByte();
        // A leading end byte gives an empty compound here, while Minecraft's read reports that the
        // root is not a named compound.
        if (type == 0) return new CompoundTag();
        in.readUTF();
        net.minecraft.nbt.Tag root = readPayload(in, type, 0);
        if (root instanceof CompoundTag c) return c;
        throw new java.io.IOException("Root tag must be a named compound tag");
    }

    /** write(CompoundTag, DataOutput) */
    public static void m_128941_(net.minecraft.nbt.CompoundTag tag, java.io.DataOutput out) throws java.io.IOException {
        out.writeByte(tag.m_7060_());
        out.writeUTF("");
        writePayload(tag, out);
    }

    private static net.minecraft.nbt.Tag readPayload(java.io.DataInput in, byte type, int depth) throws java.io.IOException {
        // This depth check and the missing-type check for lists throw IOException here, while
        // Minecraft throws unchecked exceptions for both.
        if (depth > 512) throw new java.io.IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (type) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 2: return ShortTag.m_129258_(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 7: {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elem = in.readByte();
                int n = in.readInt();
                if (elem == 0 && n > 0) throw new java.io.IOException("Missing type on ListTag");
                java.util.List<net.minecraft.nbt.Tag> items = new java.util.ArrayList<>(n);
                for (int i = 0; i < n; i++) items.add(readPayload(in, elem, depth + 1));
                // An empty list gets element type 0 here, so it accepts a tag of any type later;
                // Minecraft keeps the element type byte read from the stream.
                return new ListTag(items, n == 0 ? 0 : elem);
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(in, t, depth + 1));
                }
                return c;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case 12: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            default: throw new java.io.IOException("Invalid tag id: " + type);
        }
    }

    private static void writePayload(net.minecraft.nbt.Tag tag, java.io.DataOutput out) throws java.io.IOException {
        switch (tag.m_7060_()) {
            case 1: out.writeByte(((NumericTag) tag).m_7063_()); break;
            case 2: out.writeShort(((NumericTag) tag).m_7053_()); break;
            case 3: out.writeInt(((NumericTag) tag).m_7047_()); break;
            case 4: out.writeLong(((NumericTag) tag).m_7046_()); break;
            case 5: out.writeFloat(((NumericTag) tag).m_7057_()); break;
            case 6: out.writeDouble(((NumericTag) tag).m_7061_()); break;
            case 7: {
                byte[] a = ((ByteArrayTag) tag).m_128227_();
                out.writeInt(a.length);
                out.write(a);
                break;
            }
            case 8: out.writeUTF(tag.m_7916_()); break;
            case 9: {
                ListTag l = (ListTag) tag;
                out.writeByte(l.m_7264_());
                out.writeInt(l.size());
                for (net.minecraft.nbt.Tag t : l) writePayload(t, out);
                break;
            }
            case 10: {
                CompoundTag c = (CompoundTag) tag;
                for (String key : c.m_128431_()) {
                    net.minecraft.nbt.Tag t = c.m_128423_(key);
                    out.writeByte(t.m_7060_());
                    out.writeUTF(key);
                    writePayload(t, out);
                }
                out.writeByte(0);
                break;
            }
            case 11: {
                int[] a = ((IntArrayTag) tag).m_128648_();
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
                break;
            }
            case 12: {
                long[] a = ((LongArrayTag) tag).m_128851_();
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
                break;
            }
            default: throw new java.io.IOException("Invalid tag id: " + tag.m_7060_());
        }
    }
}

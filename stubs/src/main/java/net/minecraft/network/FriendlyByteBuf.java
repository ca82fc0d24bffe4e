// Stand-in for the host API type net.minecraft.network.FriendlyByteBuf: a growable byte buffer with reader and writer indexes
// (the host's is a netty ByteBuf) and Minecraft's encodings: var-ints, UTF-8 strings, UUIDs, block positions, enums, NBT, ids, components.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() { this.data = new byte[64]; }

    public int readableBytes() { return writerIndex - readerIndex; }

    public boolean isReadable() { return writerIndex > readerIndex; }

    private void ensureWritable(int n) {
        if (writerIndex + n > data.length) data = java.util.Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private void ensureReadable(int n) {
        if (readerIndex + n > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    // ---- primitives (big-endian, as netty) ----
    public FriendlyByteBuf writeByte(int value) {
        ensureWritable(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        ensureReadable(1);
        return data[readerIndex++];
    }

    public short readUnsignedByte() { return (short) (readByte() & 0xFF); }

    public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeShort(int value) {
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public short readShort() { return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF)); }

    public FriendlyByteBuf writeInt(int value) {
        writeShort(value >>> 16);
        return writeShort(value);
    }

    public int readInt() { return ((readShort() & 0xFFFF) << 16) | (readShort() & 0xFFFF); }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() { return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL); }

    public FriendlyByteBuf writeFloat(float value) { return writeInt(Float.floatToIntBits(value)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] into) {
        ensureReadable(into.length);
        System.arraycopy(data, readerIndex, into, 0, into.length);
        readerIndex += into.length;
        return this;
    }

    // ---- var-ints ----
    /** writeVarInt: seven bits a byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }



    // ---- strings ----
    /** writeUtf */
    public FriendlyByteBuf m_130070_(String text) { return m_130072_(text, MAX_STRING_LENGTH); }

    /** writeUtf with a maximum length in characters */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Oversized strings throw IllegalArgumentException here, while Minecraft throws netty's
        // EncoderException.
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readUtf */
    public String m_130277_() { return m_130136_(MAX_STRING_LENGTH); }

    /** readUtf with a maximum length in characters */
    public String m_130136_(int maxLength) {
        int byteLength = m_130242_();
        // These length checks throw IllegalArgumentException here, while Minecraft throws netty's
        // DecoderException.
        if (byteLength > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + byteLength + " > " + maxLength * 3 + ")");
        if (byteLength < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[byteLength];
        readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }


    // ---- UUIDs ----
    /** writeUUID */
    public FriendlyByteBuf m_130077_(java.util.UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public java.util.UUID m_130259_() { return new java.util.UUID(readLong(), readLong()); }

    // ---- block positions: x (26 bits), z (26 bits), y (12 bits) packed in one long ----
    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(net.minecraft.core.BlockPos pos) {
        long packed = ((long) pos.m_123341_() & 0x3FFFFFFL) << 38 | ((long) pos.m_123343_() & 0x3FFFFFFL) << 12 | ((long) pos.m_123342_() & 0xFFFL);
        return writeLong(packed);
    }

    /** readBlockPos */
    public net.minecraft.core.BlockPos m_130135_() {
        long packed = readLong();
        int x = (int) (packed >> 38);
        int z = (int) (packed << 26 >> 38);
        int y = (int) (packed << 52 >> 52);
        return new net.minecraft.core.BlockPos(x, y, z);
    }

    // ---- enums ----
    /** writeEnum: the constant's ordinal as a var-int. */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    // ---- NBT: a tag-type byte, 0 for none, else the compound in the binary NBT format ----
    /** writeNbt */
    public FriendlyByteBuf m_130079_(net.minecraft.nbt.CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            net.minecraft.nbt.NbtIo.m_128941_(tag, new java.io.DataOutputStream(new java.io.OutputStream() {
                @Override
                public void write(int b) { writeByte(b); }
            }));
        } catch (java.io.IOException e) {
            // Minecraft wraps this failure in netty's EncoderException instead.
            throw new IllegalStateException("Failed to write NBT", e);
        }
        return this;
    }

    /** readNbt */
    public net.minecraft.nbt.CompoundTag m_130260_() {
        // No size limit is applied here, while Minecraft's readNbt caps accounting at 2097152
        // bytes and wraps IOException in EncoderException.
        if (readableBytes() > 0 && data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        try {
            return net.minecraft.nbt.NbtIo.m_128928_(new java.io.DataInputStream(new java.io.InputStream() {
                @Override
                public int read() { return isReadable() ? readByte() & 0xFF : -1; }
            }));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Failed to read NBT", e);
        }
    }

    // ---- resource locations and components, as strings ----
    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(net.minecraft.resources.ResourceLocation id) { return m_130070_(id.toString()); }

    /** readResourceLocation */
    public net.minecraft.resources.ResourceLocation m_130281_() { return new net.minecraft.resources.ResourceLocation(m_130136_(MAX_STRING_LENGTH)); }

}

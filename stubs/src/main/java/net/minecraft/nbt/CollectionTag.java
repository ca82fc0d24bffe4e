// Stand-in for the host API type net.minecraft.nbt.CollectionTag: only the members the archivist mod calls.
package net.minecraft.nbt;

/**
 * set, add and remove are inherited from AbstractList here, so they throw; in Minecraft,
 * CollectionTag subclasses implement them.
 */
public abstract class CollectionTag<T extends net.minecraft.nbt.Tag> extends java.util.AbstractList<T> implements net.minecraft.nbt.Tag {
    protected CollectionTag() {}
}

// Stand-in for the host API type net.minecraft.core.HolderSet: only the members the archivist mod calls.
package net.minecraft.core;

public interface HolderSet<T> extends Iterable<net.minecraft.core.Holder<T>> {
    /** stream */
    java.util.stream.Stream<net.minecraft.core.Holder<T>> m_203614_();

    /** direct(List) */
    static <T> net.minecraft.core.HolderSet.Direct<T> m_205800_(java.util.List<? extends net.minecraft.core.Holder<T>> holders) { return new Direct<>(holders); }

    /** A fixed list of holders. */
    class Direct<T> implements HolderSet<T> {
        private final java.util.List<net.minecraft.core.Holder<T>> contents;

        Direct(java.util.List<? extends net.minecraft.core.Holder<T>> contents) { this.contents = java.util.List.copyOf(contents); }

        public java.util.stream.Stream<net.minecraft.core.Holder<T>> m_203614_() { return contents.stream(); }
        public java.util.Iterator<net.minecraft.core.Holder<T>> iterator() { return contents.iterator(); }
        /** The holders, in order. */
        public java.util.List<net.minecraft.core.Holder<T>> contents() { return contents; }

        @Override
        public String toString() { return "DirectSet[" + contents + "]"; }
    }
}

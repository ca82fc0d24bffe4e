// Stand-in for the host API type net.minecraft.core.Holder: only the members the archivist mod calls.
package net.minecraft.core;

public interface Holder<T> {
    /** value */
    T m_203334_();
    /** isBound */
    boolean m_203633_();
    /** unwrapKey */
    java.util.Optional<net.minecraft.resources.ResourceKey<T>> m_203543_();


    record Direct<T>(T f_205722_) implements Holder<T> {
        public T m_203334_() { return f_205722_; }
        public boolean m_203633_() { return true; }
        public java.util.Optional<net.minecraft.resources.ResourceKey<T>> m_203543_() { return java.util.Optional.empty(); }
        public boolean m_203656_(net.minecraft.tags.TagKey<T> tag) { return false; }
        public java.util.stream.Stream<net.minecraft.tags.TagKey<T>> m_203616_() { return java.util.stream.Stream.empty(); }
    }

    /** A registry entry: its key, its value once bound, and the tags it belongs to. */
    class Reference<T> implements Holder<T> {
        private final net.minecraft.resources.ResourceKey<T> key;
        private T value;
        private final java.util.Set<net.minecraft.tags.TagKey<T>> tags = new java.util.LinkedHashSet<>();

        protected Reference(net.minecraft.resources.ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** createStandAlone-like: a reference for the key; the value may come later */
        public static <T> net.minecraft.core.Holder.Reference<T> of(net.minecraft.resources.ResourceKey<T> key, T value) { return new Reference<>(key, value); }

        /** key */
        public net.minecraft.resources.ResourceKey<T> m_205785_() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value '" + value + "'");
            return key;
        }
        public T m_203334_() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }
        public boolean m_203633_() { return key != null && value != null; }
        /** get: Forge's supplier-style access to the value */
        public T get() { return m_203334_(); }
        public java.util.Optional<net.minecraft.resources.ResourceKey<T>> m_203543_() { return java.util.Optional.ofNullable(key); }
        public boolean m_203656_(net.minecraft.tags.TagKey<T> tag) { return tags.contains(tag); }
        public java.util.stream.Stream<net.minecraft.tags.TagKey<T>> m_203616_() { return tags.stream(); }
        /** bindTags: replaces the tag set */
        public void m_205769_(java.util.Collection<net.minecraft.tags.TagKey<T>> newTags) {
            // The addTag below has no counterpart on the game's Reference, where tags change only
            // through bindTags.
            tags.clear();
            tags.addAll(newTags);
        }
        /** Adds one tag to the entry. */
        public void addTag(net.minecraft.tags.TagKey<T> tag) { tags.add(tag); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}

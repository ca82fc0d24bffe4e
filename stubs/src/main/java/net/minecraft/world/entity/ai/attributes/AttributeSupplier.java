// Stand-in for the host API type net.minecraft.world.entity.ai.attributes.AttributeSupplier: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.attributes;

/** The attributes an entity type has, each with its base value. */
public class AttributeSupplier {
    private final java.util.Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(java.util.Map<Attribute, AttributeInstance> instances) {
        this.instances = java.util.Map.copyOf(instances);
    }

    private AttributeInstance getAttributeInstance(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance;
    }

    public double m_22245_(Attribute attribute) { return getAttributeInstance(attribute).m_22135_(); }

    /** createInstance: a fresh instance with this supplier's base value, or null for an attribute it lacks */
    public AttributeInstance m_22250_(java.util.function.Consumer<AttributeInstance> onDirty, Attribute attribute) {
        AttributeInstance template = instances.get(attribute);
        if (template == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22102_(template);
        return instance;
    }

    java.util.Set<Attribute> attributes() { return instances.keySet(); }

    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final java.util.Map<Attribute, AttributeInstance> builder = new java.util.LinkedHashMap<>();
        private boolean instanceFrozen;

        public Builder() {}

        public Builder(AttributeSupplier copy) {
            builder.putAll(copy.instances);
        }

        private AttributeInstance create(Attribute attribute) {
            AttributeInstance instance = new AttributeInstance(attribute, i -> {
                // The message names the description id, where the game's names the registry key.
                if (instanceFrozen) throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute);
            });
            builder.put(attribute, instance);
            return instance;
        }

        /** add(attribute): with its default value */
        public Builder m_22266_(Attribute attribute) {
            create(attribute);
            return this;
        }

        /** add(attribute, base) */
        public Builder m_22268_(Attribute attribute, double base) {
            create(attribute).m_22100_(base);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() {
            instanceFrozen = true;
            return new AttributeSupplier(builder);
        }
    }
}

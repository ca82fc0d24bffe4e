// Stand-in for the host API type net.minecraft.world.entity.ai.attributes.AttributeMap: the attribute instances of one entity.
package net.minecraft.world.entity.ai.attributes;

public class AttributeMap {
    private final java.util.Map<Attribute, AttributeInstance> attributes = new java.util.LinkedHashMap<>();
    private final java.util.Set<AttributeInstance> dirtyAttributes = new java.util.HashSet<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** getInstance: null when the entity's type does not have the attribute */
    public AttributeInstance m_22146_(Attribute attribute) {
        // Every changed instance goes into dirtyAttributes, where the game tracks only
        // client-syncable ones.
        return attributes.computeIfAbsent(attribute, a -> supplier.m_22250_(dirtyAttributes::add, a));
    }


    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22135_() : supplier.m_22245_(attribute);
    }



    /** save: every instance the entity has touched */
    public net.minecraft.nbt.ListTag m_22180_() {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (AttributeInstance instance : attributes.values()) {
            if (instance != null) list.add(instance.m_22136_());
        }
        return list;
    }

    /** load: matches saved instances by description id */
    public void m_22168_(net.minecraft.nbt.ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag tag = list.m_128728_(i);
            String name = tag.m_128461_("Name");
            // Matches Name against description ids among this supplier's attributes; the game
            // parses Name as a registry key.
            for (Attribute attribute : supplier.attributes()) {
                if (attribute.m_22087_().equals(name)) {
                    AttributeInstance instance = this.m_22146_(attribute);
                    if (instance != null) instance.m_22113_(tag);
                }
            }
        }
    }
}

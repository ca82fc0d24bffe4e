// Stand-in for the host API type net.minecraft.world.entity.ai.attributes.AttributeInstance: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.attributes;

/**
 * One attribute of one entity: a base value and modifiers (transient or permanent). The value is
 * base + additions, times (1 + each MULTIPLY_BASE), times each (1 + MULTIPLY_TOTAL), kept in range.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final java.util.Map<java.util.UUID, AttributeModifier> modifierById = new java.util.LinkedHashMap<>();
    private final java.util.Set<AttributeModifier> permanentModifiers = new java.util.HashSet<>();
    private double baseValue;
    private boolean dirty = true;
    private double cachedValue;
    private final java.util.function.Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Attribute attribute, java.util.function.Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }


    /** getBaseValue */
    public double m_22115_() { return baseValue; }

    /** setBaseValue */
    public void m_22100_(double value) {
        if (value != this.baseValue) {
            this.baseValue = value;
            setDirty();
        }
    }




    private void addModifier(AttributeModifier modifier) {
        if (modifierById.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        setDirty();
    }


    /** addPermanentModifier */
    public void m_22125_(AttributeModifier modifier) {
        addModifier(modifier);
        permanentModifiers.add(modifier);
    }




    /** getValue */
    public double m_22135_() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        double base = baseValue;
        for (AttributeModifier m : modifierById.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        }
        double value = base;
        for (AttributeModifier m : modifierById.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        }
        for (AttributeModifier m : modifierById.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.m_22218_();
        }
        return attribute.m_6740_(value);
    }

    private void setDirty() {
        this.dirty = true;
        if (onDirty != null) onDirty.accept(this);
    }

    /** replaceFrom: base value and permanent modifiers of another instance */
    public void m_22102_(AttributeInstance other) {
        this.baseValue = other.baseValue;
        this.modifierById.clear();
        this.modifierById.putAll(other.modifierById);
        this.permanentModifiers.clear();
        this.permanentModifiers.addAll(other.permanentModifiers);
        setDirty();
    }

    /** save: name, base and the permanent modifiers */
    public net.minecraft.nbt.CompoundTag m_22136_() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        // Writes the description id as Name; the game writes the attribute's registry key instead.
        tag.m_128359_("Name", attribute.m_22087_());
        tag.m_128347_("Base", baseValue);
        if (!permanentModifiers.isEmpty()) {
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            for (AttributeModifier m : permanentModifiers) {
                net.minecraft.nbt.CompoundTag mt = new net.minecraft.nbt.CompoundTag();
                mt.m_128359_("Name", m.m_22214_());
                mt.m_128347_("Amount", m.m_22218_());
                mt.m_128405_("Operation", m.m_22217_().m_22235_());
                mt.m_128362_("UUID", m.m_22209_());
                list.add(mt);
            }
            tag.m_128365_("Modifiers", list);
        }
        return tag;
    }

    /** load */
    public void m_22113_(net.minecraft.nbt.CompoundTag tag) {
        this.baseValue = tag.m_128459_("Base");
        if (tag.m_128425_("Modifiers", 9)) {
            net.minecraft.nbt.ListTag list = tag.m_128437_("Modifiers", 10);
            for (int i = 0; i < list.size(); i++) {
                net.minecraft.nbt.CompoundTag mt = list.m_128728_(i);
                // A stored Operation outside 0 to 2 throws here, while the game's modifier loader
                // catches the error and skips that entry.
                AttributeModifier m = new AttributeModifier(mt.m_128342_("UUID"), mt.m_128461_("Name"),
                        mt.m_128459_("Amount"), AttributeModifier.Operation.m_22236_(mt.m_128451_("Operation")));
                modifierById.put(m.m_22209_(), m);
                permanentModifiers.add(m);
            }
        }
        setDirty();
    }
}

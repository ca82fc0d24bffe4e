// Stand-in for the host API type net.minecraft.network.syncher.EntityDataSerializers: the serializers of the synced value kinds the mod uses.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    private EntityDataSerializers() {}

    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple((b, v) -> b.m_130130_(v), b -> b.m_130242_());
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple((b, v) -> b.writeFloat(v), b -> b.readFloat());
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple((b, v) -> b.m_130070_(v), b -> b.m_130277_());
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple((b, v) -> b.writeBoolean(v), b -> b.readBoolean());
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<java.util.Optional<java.util.UUID>> f_135041_ = EntityDataSerializer.simple((b, v) -> {
        b.writeBoolean(v.isPresent());
        v.ifPresent(b::m_130077_);
    }, b -> b.readBoolean() ? java.util.Optional.of(b.m_130259_()) : java.util.Optional.empty());
}

// Stand-in for the host API type net.minecraft.world.damagesource.DamageSource: only the members the archivist mod calls.
package net.minecraft.world.damagesource;

/**
 * One hit: its damage type, the tags that type is in, the entity that dealt it directly and the one
 * responsible (the same for a melee hit, the shooter for a projectile).
 */
public class DamageSource {
    private final DamageType type;
    private final java.util.Set<net.minecraft.tags.TagKey<DamageType>> tags;
    private final net.minecraft.world.entity.Entity causingEntity;
    private final net.minecraft.world.entity.Entity directEntity;

    public DamageSource(DamageType type, java.util.Set<net.minecraft.tags.TagKey<DamageType>> tags,
                        net.minecraft.world.entity.Entity directEntity, net.minecraft.world.entity.Entity causingEntity,
                        net.minecraft.world.phys.Vec3 position) {
        this.type = type;
        // The position argument is dropped, and is(tag) checks only this copied set; the game
        // takes a type's tags from its registry holder and keeps the position.
        this.tags = tags == null ? java.util.Set.of() : java.util.Set.copyOf(tags);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type, net.minecraft.world.entity.Entity directEntity, net.minecraft.world.entity.Entity causingEntity) {
        this(type, null, directEntity, causingEntity, null);
    }

    public DamageSource(DamageType type, net.minecraft.world.entity.Entity entity) {
        this(type, entity, entity);
    }

    /** getDirectEntity */
    public net.minecraft.world.entity.Entity m_7640_() { return directEntity; }
    /** getEntity */
    public net.minecraft.world.entity.Entity m_7639_() { return causingEntity; }
    /** getMsgId */
    public String m_19385_() { return type.f_268677_(); }
    /** is(tag) */
    public boolean m_269533_(net.minecraft.tags.TagKey<DamageType> tag) { return tags.contains(tag); }
    /** type */
    public DamageType m_269415_() { return type; }

    @Override
    public String toString() { return "DamageSource (" + type.f_268677_() + ")"; }
}

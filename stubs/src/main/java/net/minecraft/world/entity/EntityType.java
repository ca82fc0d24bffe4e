// Stand-in for the host API type net.minecraft.world.entity.EntityType: only the members the archivist mod calls.
package net.minecraft.world.entity;

/**
 * An entity type: its factory, category, size and id. Every built type is kept by id, so an entity
 * saved with its "id" can be created again ({@link #m_20642_}, {@link #m_20645_}). The vanilla types the
 * mod names are here; those whose entity classes the stand-in does not have carry no factory, and
 * creating one gives null (as the game does for a type it cannot create).
 */
public class EntityType<T extends Entity> implements net.minecraft.world.level.entity.EntityTypeTest<Entity, T> {
    private static final java.util.Map<String, EntityType<?>> BY_ID = new java.util.concurrent.ConcurrentHashMap<>();

    // vanilla types the mod names (ids as the stand-in labels them)
    public static final EntityType<net.minecraft.world.entity.monster.ZombifiedPiglin> f_20531_ =
            vanilla("zombified_piglin", net.minecraft.world.entity.monster.ZombifiedPiglin::new, MobCategory.MONSTER, 0.6F, 1.95F, true);
    public static final EntityType<net.minecraft.world.entity.monster.Blaze> f_20551_ =
            vanilla("blaze", net.minecraft.world.entity.monster.Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F, true);
    public static final EntityType<net.minecraft.world.entity.monster.Ghast> f_20453_ =
            vanilla("ghast", net.minecraft.world.entity.monster.Ghast::new, MobCategory.MONSTER, 4.0F, 4.0F, true);
    public static final EntityType<?> f_20468_ = EntityType.<Entity>vanilla("magma_cube", null, MobCategory.MONSTER, 2.04F, 2.04F, true);
    public static final EntityType<?> f_20497_ = EntityType.<Entity>vanilla("wither_skeleton", null, MobCategory.MONSTER, 0.7F, 2.4F, true);
    public static final EntityType<?> f_217012_ = EntityType.<Entity>vanilla("allay", null, MobCategory.CREATURE, 0.35F, 0.6F, false);
    public static final EntityType<?> f_217013_ = EntityType.<Entity>vanilla("frog", null, MobCategory.CREATURE, 0.5F, 0.5F, false);
    public static final EntityType<?> f_217014_ = EntityType.<Entity>vanilla("tadpole", null, MobCategory.CREATURE, 0.4F, 0.3F, false);
    public static final EntityType<?> f_217015_ = EntityType.<Entity>vanilla("warden", null, MobCategory.MONSTER, 0.9F, 2.9F, true);
    public static final EntityType<?> f_271264_ = EntityType.<Entity>vanilla("sniffer", null, MobCategory.CREATURE, 1.9F, 1.75F, false);
    public static final EntityType<?> f_243976_ = EntityType.<Entity>vanilla("camel", null, MobCategory.CREATURE, 1.7F, 2.375F, false);
    public static final EntityType<?> f_147039_ = EntityType.<Entity>vanilla("axolotl", null, MobCategory.AXOLOTLS, 0.75F, 0.42F, false);
    public static final EntityType<?> f_147035_ = EntityType.<Entity>vanilla("goat", null, MobCategory.CREATURE, 0.9F, 1.3F, false);
    public static final EntityType<?> f_147034_ = EntityType.<Entity>vanilla("glow_squid", null, MobCategory.UNDERGROUND_WATER_CREATURE, 0.8F, 0.8F, false);
    public static final EntityType<?> f_20549_ = EntityType.<Entity>vanilla("bee", null, MobCategory.CREATURE, 0.7F, 0.6F, false);
    // types the stand-in's own constructors need (looked up with m_20632_)
    static {
        EntityType.<Entity>vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F, false);
        EntityType.<net.minecraft.world.entity.item.ItemEntity>vanilla("item", net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, false);
        EntityType.<net.minecraft.world.entity.decoration.ArmorStand>vanilla("armor_stand", net.minecraft.world.entity.decoration.ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F, false);
        EntityType.<net.minecraft.world.entity.animal.Wolf>vanilla("wolf", net.minecraft.world.entity.animal.Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, false);
        EntityType.<net.minecraft.world.entity.monster.Zombie>vanilla("zombie", net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, false);
        // the End's dragon, whose death the mod listens for
        EntityType.<net.minecraft.world.entity.boss.enderdragon.EnderDragon>vanilla("ender_dragon", net.minecraft.world.entity.boss.enderdragon.EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F, true);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean canSummon, boolean fireImmune,
                      EntityDimensions dimensions, int clientTrackingRange, int updateInterval, String id) {
        // The canSummon, fireImmune, clientTrackingRange and updateInterval arguments are dropped
        // here, while the game keeps each of them on the type.
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.id = id;
        if (id != null) {
            // The game's constructor does not register anything; its ids live in the entity type
            // registry, which this map imitates.
            BY_ID.put(id.contains(":") ? id : "minecraft:" + id, this);
        }
    }

    private static <T extends Entity> EntityType<T> vanilla(String path, EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune) {
        return new EntityType<>(factory, category, true, fireImmune, EntityDimensions.m_20395_(width, height), 8, 3, "minecraft:" + path);
    }

    /** create(level): a new entity of this type, or null when the type has no factory */
    public T m_20615_(net.minecraft.world.level.Level level) {
        // In this stub, null comes only from a missing factory, whereas every vanilla type in the
        // game has a factory.
        return factory == null ? null : factory.m_20721_(this, level);
    }

    /** byString: the type saved under that id (a bare path is looked up under "minecraft:") */
    public static java.util.Optional<EntityType<?>> m_20632_(String id) {
        if (id == null) return java.util.Optional.empty();
        EntityType<?> found = BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
        // The game looks the parsed id up in its registry and never falls back to the "minecraft"
        // namespace like this.
        if (found == null && id.contains(":")) {
            // a mod type built with a bare id (Builder.build("name")) is kept under "minecraft:name" too
            found = BY_ID.get("minecraft:" + id.substring(id.indexOf(':') + 1));
        }
        return java.util.Optional.ofNullable(found);
    }

    /** by(tag): the type named by the tag's "id" */
    public static java.util.Optional<EntityType<?>> m_20637_(net.minecraft.nbt.CompoundTag tag) {
        return m_20632_(tag.m_128461_("id"));
    }

    /** create(tag, level): an entity of the tag's type, loaded from the tag */
    public static java.util.Optional<Entity> m_20642_(net.minecraft.nbt.CompoundTag tag, net.minecraft.world.level.Level level) {
        // Here an unknown id just gives empty, while the game also logs a warning that it is
        // skipping the entity.
        return m_20637_(tag).map(type -> type.m_20615_(level)).map(entity -> {
            entity.m_20258_(tag);
            return entity;
        });
    }

    /**
     * loadEntityRecursive: the entity of the tag and its "Passengers", each passed through the
     * function (which may return null to drop it); passengers ride the entity they were saved on.
     */
    public static Entity m_20645_(net.minecraft.nbt.CompoundTag tag, net.minecraft.world.level.Level level, java.util.function.Function<Entity, Entity> function) {
        return m_20642_(tag, level).map(function).map(entity -> {
            if (tag.m_128425_("Passengers", 9)) {
                net.minecraft.nbt.ListTag passengers = tag.m_128437_("Passengers", 10);
                for (int i = 0; i < passengers.size(); i++) {
                    Entity passenger = m_20645_(passengers.m_128728_(i), level, function);
                    if (passenger != null) passenger.m_20329_(entity);
                }
            }
            return entity;
        }).orElse(null);
    }

    /** getKey(type): the registry name (Forge's registry when it knows the type, else the built id) */
    public static net.minecraft.resources.ResourceLocation m_20613_(EntityType<?> type) {
        // The game takes the key from its built-in entity type registry and has no fallback to an
        // id stored on the type.
        if (net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES != null) {
            net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (key != null) return key;
        }
        return type.id == null ? null : new net.minecraft.resources.ResourceLocation(type.id.contains(":") ? type.id : "minecraft:" + type.id);
    }

    /** the id written as "id" when an entity of this type is saved */
    String saveId() {
        net.minecraft.resources.ResourceLocation key = m_20613_(this);
        if (key != null && key.m_135827_() != null) return key.m_135827_() + ":" + key.m_135815_();
        return id == null ? null : (id.contains(":") ? id : "minecraft:" + id);
    }

    public MobCategory m_20674_() { return category; }
    public EntityDimensions m_20680_() { return dimensions; }

    /** getDescriptionId: "entity.<namespace>.<path>" */
    public String m_20675_() {
        String key = saveId();
        // For an unregistered type the game's description id ends in "unregistered_sadface" rather
        // than "unknown".
        if (key == null) return "entity.unknown";
        return "entity." + key.replace(':', '.');
    }

    /** getDescription: the description id as the text (the stand-in has no language files) */
    public net.minecraft.network.chat.Component m_20676_() {
        // The game returns a translatable component for this id, not a literal one.
        return net.minecraft.network.chat.Component.m_237113_(m_20675_());
    }

    /** EntityTypeTest.tryCast: the entity when it is of this type */
    @Override
    @SuppressWarnings("unchecked")
    public T m_141992_(Entity entity) {
        // A null entity gives null here, while the game calls getType on it without checking for
        // null.
        return entity != null && entity.m_6095_() == this ? (T) entity : null;
    }

    @Override
    public String toString() { return m_20675_(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean canSummon = true;
        private boolean fireImmune;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }
        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }
        /** noSummon */
        public Builder<T> m_20698_() {
            this.canSummon = false;
            return this;
        }
        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }
        /** updateInterval */
        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }
        /** build(id) */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, canSummon, fireImmune, dimensions, clientTrackingRange, updateInterval, id);
        }
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, net.minecraft.world.level.Level level);
    }
}

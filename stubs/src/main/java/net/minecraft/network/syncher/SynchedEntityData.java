// Stand-in for the host API type net.minecraft.network.syncher.SynchedEntityData: an entity's synced values by id, with change tracking.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    private static final java.util.Map<Class<?>, Integer> ENTITY_ID_POOL = new java.util.HashMap<>();
    private static final int MAX_ID_VALUE = 254;

    private final net.minecraft.world.entity.Entity entity;
    private final java.util.Map<Integer, DataItem<?>> itemsById = new java.util.LinkedHashMap<>();

    public SynchedEntityData(net.minecraft.world.entity.Entity entity) { this.entity = entity; }

    /** defineId: ids follow on from the highest id of the class and its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends net.minecraft.world.entity.Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(clazz)) {
            id = ENTITY_ID_POOL.get(clazz) + 1;
        } else {
            int found = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ENTITY_ID_POOL.containsKey(c)) {
                    found = ENTITY_ID_POOL.get(c);
                    break;
                }
            }
            id = found + 1;
        }
        if (id > MAX_ID_VALUE) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        ENTITY_ID_POOL.put(clazz, id);
        return serializer.m_135021_(id);
    }

    /** define: adds the value with its default; each id once. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (id > MAX_ID_VALUE) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        // Minecraft also rejects an accessor whose serializer is not registered; this stub has no
        // such check.
        if (itemsById.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        itemsById.put(id, new DataItem<>(key, value));
    }


    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) itemsById.get(key.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data id " + key.m_135015_() + " for " + entity);
        return item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> key) { return getItem(key).value; }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }

    /** set, with force to mark it changed even when equal */
    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = getItem(key);
        if (force || !java.util.Objects.equals(value, item.value)) {
            // Only the value is stored and the entity told here; Minecraft also marks the item and
            // the data dirty so the change gets sent.
            item.value = value;
            entity.m_7350_(key);
        }
    }


    /** Reads values written by packDirty into this entity's data. */
    @SuppressWarnings("unchecked")

    private static final class DataItem<T> {
        T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.value = value;
        }

    }
}

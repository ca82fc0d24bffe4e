// Stand-in for the host API type net.minecraft.world.level.EntityGetter: only the members the archivist mod calls.
package net.minecraft.world.level;

public interface EntityGetter {
    /** getEntities(except, area, filter): entities whose box meets the area */
    java.util.List<net.minecraft.world.entity.Entity> m_6249_(net.minecraft.world.entity.Entity except, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super net.minecraft.world.entity.Entity> filter);
    /** getEntities(typeTest, area, filter) */
    <T extends net.minecraft.world.entity.Entity> java.util.List<T> m_142425_(net.minecraft.world.level.entity.EntityTypeTest<net.minecraft.world.entity.Entity, T> test, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super T> filter);
    /** players */
    java.util.List<? extends net.minecraft.world.entity.player.Player> m_6907_();

    /** getEntities(except, area) */
    default java.util.List<net.minecraft.world.entity.Entity> m_45933_(net.minecraft.world.entity.Entity except, net.minecraft.world.phys.AABB area) {
        return m_6249_(except, area, e -> !e.m_5833_());
    }
    /** getEntitiesOfClass(class, area, filter) */
    default <T extends net.minecraft.world.entity.Entity> java.util.List<T> m_6443_(Class<T> clazz, net.minecraft.world.phys.AABB area, java.util.function.Predicate<? super T> filter) {
        return m_142425_(net.minecraft.world.level.entity.EntityTypeTest.m_156916_(clazz), area, filter);
    }
    /** getEntitiesOfClass(class, area) */
    default <T extends net.minecraft.world.entity.Entity> java.util.List<T> m_45976_(Class<T> clazz, net.minecraft.world.phys.AABB area) {
        return m_6443_(clazz, area, e -> !e.m_5833_());
    }
    /** getNearestPlayer(x, y, z, maxDistance, filter): a negative distance means any distance */
    default net.minecraft.world.entity.player.Player m_5788_(double x, double y, double z, double maxDistance, java.util.function.Predicate<net.minecraft.world.entity.Entity> filter) {
        net.minecraft.world.entity.player.Player best = null;
        double bestDist = -1.0;
        for (net.minecraft.world.entity.player.Player p : m_6907_()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((maxDistance < 0.0 || d < maxDistance * maxDistance) && (bestDist == -1.0 || d < bestDist)) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }
    /** getNearestPlayer(entity, maxDistance) */
    default net.minecraft.world.entity.player.Player m_45930_(net.minecraft.world.entity.Entity entity, double maxDistance) {
        return m_5788_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), maxDistance, e -> !e.m_5833_() && !(e instanceof net.minecraft.world.entity.player.Player p && p.m_7500_()));
    }
    /** getPlayerByUUID */
    default net.minecraft.world.entity.player.Player m_46003_(java.util.UUID id) {
        for (net.minecraft.world.entity.player.Player p : m_6907_()) if (id.equals(p.m_20148_())) return p;
        return null;
    }
}

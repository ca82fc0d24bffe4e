// Stand-in for the host API type net.minecraft.world.entity.ai.sensing.Sensing: what a mob can see, cached per tick.
package net.minecraft.world.entity.ai.sensing;

public class Sensing {
    private final net.minecraft.world.entity.Mob mob;
    private final java.util.Map<Integer, Boolean> seen = new java.util.HashMap<>();
    private int cachedTick = -1;

    public Sensing(net.minecraft.world.entity.Mob mob) {
        this.mob = mob;
    }


    /**
     * hasLineOfSight: same level, within 128 blocks, and no non-air block on the straight line from
     * eye to eye (the stand-in's ray test).
     */
    public boolean m_148306_(net.minecraft.world.entity.Entity entity) {
        if (cachedTick != mob.f_19797_) {
            seen.clear();
            cachedTick = mob.f_19797_;
        }
        return seen.computeIfAbsent(entity.m_19879_(), id -> computeLineOfSight(entity));
    }

    private boolean computeLineOfSight(net.minecraft.world.entity.Entity entity) {
        net.minecraft.world.level.Level level = mob.m_9236_();
        if (level == null || entity.m_9236_() != level) return false;
        double sx = mob.m_20185_(), sy = mob.m_20188_(), sz = mob.m_20189_();
        double ex = entity.m_20185_(), ey = entity.m_20188_(), ez = entity.m_20189_();
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist * 4.0);
        net.minecraft.core.BlockPos last = null;
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274561_(sx + dx * t, sy + dy * t, sz + dz * t);
            if (pos.equals(last)) continue;
            last = pos;
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
            // Any non-air block on the sampled line blocks sight here, including blocks with no
            // collision shape such as grass or flowers, which the game's collider ray test lets
            // through.
            if (state != null && !state.m_60795_()) return false;
        }
        return true;
    }
}

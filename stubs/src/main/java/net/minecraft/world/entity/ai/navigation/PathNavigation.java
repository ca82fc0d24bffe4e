// Stand-in for the host API type net.minecraft.world.entity.ai.navigation.PathNavigation: only the members the archivist mod calls.
package net.minecraft.world.entity.ai.navigation;

/**
 * Moves a mob along a path. The stand-in does no pathfinding: a path is a straight line to the target
 * block, followed through the mob's move control until the mob is within a block of it.
 */
public abstract class PathNavigation {
    protected final net.minecraft.world.entity.Mob f_26494_;
    protected final net.minecraft.world.level.Level f_26495_;
    protected net.minecraft.world.level.pathfinder.Path f_26496_;
    protected double f_26497_;
    private net.minecraft.world.entity.Entity followedEntity;

    protected PathNavigation(net.minecraft.world.entity.Mob mob, net.minecraft.world.level.Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** setCanFloat */
    public void m_7008_(boolean canFloat) { }

    /** createPath(pos, accuracy) */
    public net.minecraft.world.level.pathfinder.Path m_7864_(net.minecraft.core.BlockPos pos, int accuracy) {
        // Unlike the game, which searches blocks and can return null for an unreachable spot, this
        // always makes a path when given a position and a level; setCanFloat above is likewise a
        // no-op here.
        if (pos == null || f_26495_ == null) return null;
        return new net.minecraft.world.level.pathfinder.Path(pos, true);
    }

    /** createPath(x, y, z, accuracy) */
    public net.minecraft.world.level.pathfinder.Path m_26524_(double x, double y, double z, int accuracy) {
        return this.m_7864_(net.minecraft.core.BlockPos.m_274561_(x, y, z), accuracy);
    }

    /** createPath(entity, accuracy) */
    public net.minecraft.world.level.pathfinder.Path m_6570_(net.minecraft.world.entity.Entity entity, int accuracy) {
        if (entity == null || entity.m_9236_() != f_26495_) return null;
        return this.m_7864_(entity.m_20183_(), accuracy);
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.followedEntity = null;
        return this.m_26536_(this.m_26524_(x, y, z, 1), speed);
    }

    /** moveTo(entity, speed): follows the entity while the path lasts */
    public boolean m_5624_(net.minecraft.world.entity.Entity entity, double speed) {
        net.minecraft.world.level.pathfinder.Path path = this.m_6570_(entity, 1);
        boolean started = this.m_26536_(path, speed);
        this.followedEntity = started ? entity : null;
        return started;
    }

    /** moveTo(path, speed) */
    public boolean m_26536_(net.minecraft.world.level.pathfinder.Path path, double speed) {
        if (path == null) {
            this.f_26496_ = null;
            return false;
        }
        this.f_26496_ = path;
        this.f_26497_ = speed;
        this.followedEntity = null;
        return !this.m_26571_();
    }


    /** isDone */
    public boolean m_26571_() { return f_26496_ == null || f_26496_.m_77392_(); }


    /** stop */
    public void m_26573_() {
        this.f_26496_ = null;
        this.followedEntity = null;
    }



    /** tick: steers the mob toward the path's end; the path is done within a block of it */
    public void m_7638_() {
        if (this.m_26571_()) return;
        // The game does not re-aim a path at a moving entity; here the path end jumps to the
        // followed entity's current block each tick until it is reached or dies.
        if (followedEntity != null && followedEntity.m_6084_()) {
            net.minecraft.core.BlockPos now = followedEntity.m_20183_();
            if (!now.equals(f_26496_.m_77406_())) this.f_26496_ = new net.minecraft.world.level.pathfinder.Path(now, true);
        }
        net.minecraft.core.BlockPos target = f_26496_.m_77406_();
        double tx = target.m_123341_() + 0.5, ty = target.m_123342_(), tz = target.m_123343_() + 0.5;
        double dx = tx - f_26494_.m_20185_(), dz = tz - f_26494_.m_20189_();
        if (dx * dx + dz * dz < 1.0 && Math.abs(ty - f_26494_.m_20186_()) < 2.0) {
            f_26496_.m_77374_();
            this.followedEntity = null;
            return;
        }
        f_26494_.m_21566_().m_6849_(tx, ty, tz, f_26497_);
    }
}

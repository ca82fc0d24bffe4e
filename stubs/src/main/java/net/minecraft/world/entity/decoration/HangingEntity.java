// Stand-in for the host API type net.minecraft.world.entity.decoration.HangingEntity: only the members the archivist mod calls.
package net.minecraft.world.entity.decoration;

/** An entity hung on a block face (painting, item frame); it keeps the block it hangs on. */
public abstract class HangingEntity extends net.minecraft.world.entity.Entity {
    protected net.minecraft.core.BlockPos f_31698_;

    protected HangingEntity(net.minecraft.world.entity.EntityType<? extends HangingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }


    /** survives: the block it hangs on is still there (not air) */
    public boolean m_7088_() {
        // Only checks that the block at the stored position is not air, and counts a missing
        // position or level as surviving; the game also needs solid support and no overlapping
        // hanging entity.
        if (f_31698_ == null || this.m_9236_() == null) return true;
        net.minecraft.world.level.block.state.BlockState state = this.m_9236_().m_8055_(f_31698_);
        return state == null || !state.m_60795_();
    }

    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        if (f_31698_ == null) return;
        tag.m_128405_("TileX", f_31698_.m_123341_());
        tag.m_128405_("TileY", f_31698_.m_123342_());
        tag.m_128405_("TileZ", f_31698_.m_123343_());
    }

    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        if (tag.m_128441_("TileX")) {
            this.f_31698_ = new net.minecraft.core.BlockPos(tag.m_128451_("TileX"), tag.m_128451_("TileY"), tag.m_128451_("TileZ"));
        }
    }
}

// Stand-in for the host API type net.minecraft.world.entity.ai.control.MoveControl: moves a mob toward a wanted position.
package net.minecraft.world.entity.ai.control;

/**
 * With a wanted position set, each tick the mob turns toward it and steps straight at it by its
 * movement speed (attribute times the speed modifier); no collision or terrain is considered.
 */
public class MoveControl {
    protected final net.minecraft.world.entity.Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    private boolean hasWanted;

    public MoveControl(net.minecraft.world.entity.Mob mob) {
        this.f_24974_ = mob;
    }


    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        this.hasWanted = true;
    }

    /** tick */
    public void m_8126_() {
        if (!hasWanted) {
            f_24974_.m_7910_(0.0F);
            return;
        }
        hasWanted = false;
        double dx = f_24975_ - f_24974_.m_20185_();
        double dy = f_24976_ - f_24974_.m_20186_();
        double dz = f_24977_ - f_24974_.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Compares the plain distance; the game compares the squared distance with this bound.
        if (dist < 2.5E-7) {
            f_24974_.m_7910_(0.0F);
            return;
        }
        // Snaps straight to the target yaw, where the game turns at most 90 degrees per tick.
        float yRot = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        f_24974_.m_146922_(yRot);
        f_24974_.m_5618_(yRot);
        float speed = (float) (f_24978_ * f_24974_.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_));
        f_24974_.m_7910_(speed);
        double step = Math.min(dist, speed);
        f_24974_.m_6478_(net.minecraft.world.entity.MoverType.SELF, new net.minecraft.world.phys.Vec3(dx / dist * step, dy / dist * step, dz / dist * step));
    }
}

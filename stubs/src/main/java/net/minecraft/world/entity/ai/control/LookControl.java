// Stand-in for the host API type net.minecraft.world.entity.ai.control.LookControl: turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

public class LookControl {
    protected final net.minecraft.world.entity.Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_24940_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(net.minecraft.world.entity.Mob mob) {
        this.f_24937_ = mob;
    }

    /** setLookAt(entity, yMaxRotSpeed, xMaxRotAngle): at the entity's eyes */
    public void m_24960_(net.minecraft.world.entity.Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        // Always aims at the target's eye height; the game uses the bounding-box centre for
        // entities that are not living.
        this.m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }
    /** setLookAt(x, y, z) */
    public void m_24946_(double x, double y, double z) { this.m_24950_(x, y, z, 10.0F, (float) f_24937_.m_8132_()); }
    /** setLookAt(x, y, z, yMaxRotSpeed, xMaxRotAngle) */
    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMaxRotSpeed;
        this.f_24939_ = xMaxRotAngle;
        this.f_24940_ = 2;
    }


    /** tick: while a look target is set, head yaw and pitch step toward it */
    public void m_8128_() {
        // Does nothing once the countdown ends, while the game then turns the head back toward the
        // body's yaw.
        if (f_24940_ <= 0) return;
        f_24940_--;
        double dx = f_24941_ - f_24937_.m_20185_();
        double dy = f_24942_ - f_24937_.m_20188_();
        double dz = f_24943_ - f_24937_.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) {
            float wantedY = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            f_24937_.m_5616_(rotateTowards(f_24937_.m_6080_(), wantedY, f_24938_));
        }
        if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
            float wantedX = (float) (-(Math.atan2(dy, horizontal) * (180.0 / Math.PI)));
            f_24937_.m_146926_(rotateTowards(f_24937_.m_146909_(), wantedX, f_24939_));
        }
    }

    protected float rotateTowards(float from, float to, float maxDelta) {
        float diff = to - from;
        while (diff < -180.0F) diff += 360.0F;
        while (diff >= 180.0F) diff -= 360.0F;
        return from + Math.max(-maxDelta, Math.min(maxDelta, diff));
    }
}

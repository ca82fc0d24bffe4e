// Stand-in for the host API type net.minecraft.world.entity.ai.control.JumpControl: asks a mob to jump on the next tick.
package net.minecraft.world.entity.ai.control;

public class JumpControl {
    private final net.minecraft.world.entity.Mob mob;
    protected boolean f_24897_;

    public JumpControl(net.minecraft.world.entity.Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() { this.f_24897_ = true; }

    /** tick: a requested jump gives the mob an upward push when it stands on the ground */
    public void m_8124_() {
        // The game only sets the mob's jumping flag here.
        if (f_24897_ && mob.m_20096_()) mob.m_5997_(0.0, 0.42, 0.0);
        this.f_24897_ = false;
    }
}

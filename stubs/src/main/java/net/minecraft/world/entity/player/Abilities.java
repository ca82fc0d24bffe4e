// Stand-in for the host API type net.minecraft.world.entity.player.Abilities: what a player's game mode lets it do.
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild (creative) */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;


    /** addSaveData */
    public void m_35945_(net.minecraft.nbt.CompoundTag tag) {
        net.minecraft.nbt.CompoundTag abilities = new net.minecraft.nbt.CompoundTag();
        abilities.m_128379_("invulnerable", f_35934_);
        abilities.m_128379_("flying", f_35935_);
        abilities.m_128379_("mayfly", f_35936_);
        abilities.m_128379_("instabuild", f_35937_);
        abilities.m_128379_("mayBuild", f_35938_);
        abilities.m_128350_("flySpeed", flyingSpeed);
        abilities.m_128350_("walkSpeed", walkingSpeed);
        tag.m_128365_("abilities", abilities);
    }

    /** loadSaveData */
    public void m_35950_(net.minecraft.nbt.CompoundTag tag) {
        if (!tag.m_128425_("abilities", 10)) return;
        net.minecraft.nbt.CompoundTag abilities = tag.m_128469_("abilities");
        f_35934_ = abilities.m_128471_("invulnerable");
        f_35935_ = abilities.m_128471_("flying");
        f_35936_ = abilities.m_128471_("mayfly");
        f_35937_ = abilities.m_128471_("instabuild");
        if (abilities.m_128425_("flySpeed", 99)) {
            flyingSpeed = abilities.m_128457_("flySpeed");
            walkingSpeed = abilities.m_128457_("walkSpeed");
        }
        if (abilities.m_128425_("mayBuild", 1)) f_35938_ = abilities.m_128471_("mayBuild");
    }
}

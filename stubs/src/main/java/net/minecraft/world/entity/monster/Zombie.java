// Stand-in for the host API type net.minecraft.world.entity.monster.Zombie: only the members the archivist mod calls.
package net.minecraft.world.entity.monster;

public class Zombie extends net.minecraft.world.entity.monster.Monster {
    public Zombie(net.minecraft.world.entity.EntityType<? extends Zombie> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    /** createAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_34328_() {
        // The game's zombie attributes also add the reinforcement-spawn chance, which is missing
        // here.
        return net.minecraft.world.entity.monster.Monster.m_33035_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_, 35.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.23D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 3.0D)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_, 2.0D);
    }
}

/*
 * Defines a block whose properties are fixed in its constructor, and which adds two tooltip lines,
 * damps motion in m_141947_ and randomly emits two kinds of particles in m_214162_. The motion
 * change runs only when level.f_46443_ is false and the entity is above the block's base plus 0.1.
 * Each particle call draws fresh values from the passed RandomSource, and the two particle chances
 * are rolled independently, so one call can emit zero, one or both particles.
 */
package com.valmeria.archivist.blocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;

public class CloudBlock extends Block {

    public CloudBlock() {
        // The lambda in the properties chain returns 15 for every block state, whatever values the
        // state holds.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283779_)
                .m_60913_(0.5f, 0.5f)
                .m_60918_(SoundType.f_56745_)
                .m_60911_(0.95f)
                .m_60956_(0.9f)
                .m_60955_()
                .m_60953_(state -> 15)
        );
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§bSoft and fluffy"));
        tooltip.add(Component.m_237113_("§7Slightly slows your movement"));
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Motion is changed only when f_46443_ is false, m_20096_ is true and m_20186_ exceeds the
        // block's y plus 0.1; for a block at y 64 the entity must be above 64.1.
        if (!level.f_46443_ && entity.m_20096_() && entity.m_20186_() > pos.m_123342_() + 0.1f) {
            Vec3 motion = entity.m_20184_();
            // Multiplying the first and third components by 0.98 trims 2 percent from each per
            // call and leaves the middle one as it was; a component of 0.5 becomes 0.49. super is
            // called afterwards whether or not the motion changed.
            entity.m_20334_(motion.f_82479_ * 0.98f, motion.f_82480_, motion.f_82481_ * 0.98f);
        }
        super.m_141947_(level, pos, state, entity);
    }


    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A 5 percent chance per call places one particle at a random x and z inside the block,
        // 0.1 above its base, with sideways speeds in -0.25 to 0.25 and an upward speed of 0 to
        // 0.1.
        if (random.m_188501_() < 0.05f) {
            double x = pos.m_123341_() + random.m_188500_();
            double y = pos.m_123342_() + 0.1f;
            double z = pos.m_123343_() + random.m_188500_();

            level.m_7106_(ParticleTypes.f_123796_,
                    x, y, z,
                    (random.m_188500_() - 0.5) * 0.5,
                    random.m_188500_() * 0.1f,
                    (random.m_188500_() - 0.5) * 0.5
            );
        }
        // Rolled independently of the first chance, an 8 percent chance places a second particle
        // on a ring of radius 0.7 around the block centre, at up to 0.15 above or below the
        // centre.
        if (random.m_188501_() < 0.08f) {
            double centerX = pos.m_123341_() + 0.5;
            double centerY = pos.m_123342_() + 0.5;
            double centerZ = pos.m_123343_() + 0.5;

            double radius = 0.7;
            // At angle 0 the particle sits at centre x plus 0.7 and centre z, and its speed of 0.1
            // along x points away from the centre; every angle gives the same outward drift.
            double angle = random.m_188500_() * Math.PI * 2;

            double x = centerX + Math.cos(angle) * radius;
            double y = centerY + (random.m_188500_() - 0.5) * 0.3;
            double z = centerZ + Math.sin(angle) * radius;

            level.m_7106_(ParticleTypes.f_175827_,
                    x, y, z,
                    Math.cos(angle) * 0.1, 0, Math.sin(angle) * 0.1
            );
        }
    }
}

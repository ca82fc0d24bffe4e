/*
 * A passive entity with no AI goals that refuses all damage and answers a main or off hand
 * interaction with a fixed chat line. The returned interaction result is built from whether the
 * level is client-side, so both sides report the click.
 */
package com.valmeria.archivist.entity.type;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class faketeleporterdoor extends PathfinderMob {

 public faketeleporterdoor(EntityType<? extends faketeleporterdoor> type, Level level) {
 super(type, level);
 m_21557_(true);
 m_20331_(true);
 }

 @Override
 protected void m_8099_() {
 // completely passive — no goals
 }

 @Override
 protected InteractionResult m_6071_(Player player, InteractionHand hand) {
 // Only the server side sends the message, so the player receives it once and not once per side.
 if (!this.m_9236_().m_5776_()) {
 player.m_213846_(Component.m_237113_("this is not your exit"));
 }
 return InteractionResult.m_19078_(this.m_9236_().m_5776_());
 }

 @Override
 public boolean m_6469_(DamageSource source, float amount) {
 return false;
 }

 @Override
 public boolean m_6094_() {
 return false;
 }
}

/*
 * A mob that answers interaction with a fixed message and nothing else. On the server side each
 * interaction sends the player "this is not your exit", while the result is derived from the same
 * side check. Every damage attempt returns false, and m_8099_ is overridden with an empty body.
 */
package com.valmeria.archivist.entity.separateones;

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
        this.m_21557_(true);
        this.m_20331_(true);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!this.m_9236_().m_5776_()) {
            player.m_213846_(Component.m_237113_("this is not your exit"));
        }
        // m_5776_ is read again here, so the client and the server each return a result computed
        // from their own side.
        return InteractionResult.m_19078_(this.m_9236_().m_5776_());
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    protected void m_8099_() {}
}

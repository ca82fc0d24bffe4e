/*
 * A wolf-based entity that stays put and, once a player interacts with it, runs a dialogue for
 * that one player through dogdialogue. A server-side interaction records the player's UUID string
 * and starts or continues the conversation. Each later tick looks that player up among the level's
 * players and sends them any line that dogdialogue returns, prefixed with "dog:". The recorded
 * player is saved and reloaded under the key DogActivePlayer, so the dialogue target survives a
 * reload.
 */
package com.valmeria.archivist.entity.separateones;

import com.valmeria.archivist.entity.dialogues.dogdialogue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class dogfile extends Wolf {

    /**
     * UUID string of the last player accepted by the interaction handler; while it is null the
     * tick runs no dialogue. Only one player is tracked at a time, and each new accepted
     * interaction replaces the previous one.
     */
    private String activePlayerUUID = null;

    public dogfile(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        this.m_21837_(true);
        this.m_21839_(true);
        this.m_6593_(Component.m_237113_("dog"));
        this.m_20340_(true);
        this.m_20331_(true);
    }

    public static AttributeSupplier.Builder m_30425_() {
        return Wolf.m_30425_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    /**
     * Returns false for every source and amount, so no damage attempt is accepted.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // keep the dog sitting, still and grounded every tick
        this.m_21837_(true);
        this.m_21839_(true);
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(false);

        // Dialogue runs only when the level flag f_46443_ is false and a player has been recorded.
        if (!m_9236_().f_46443_ && activePlayerUUID != null) {
            Player player = null;
            // Linear scan comparing each player's m_20149_ string with the stored one. If the
            // player is absent, the tick returns early but the UUID stays recorded, so the
            // dialogue picks up again once that player is back in the level.
            for (Player p : m_9236_().m_6907_()) {
                if (p.m_20149_().equals(activePlayerUUID)) { player = p; break; }
            }
            if (player == null) return;
            // The level's m_46467_ value is handed to dogdialogue along with the entity and
            // player. A null result means there is no line this tick, and only a ServerPlayer is
            // sent the message.
            Component msg = dogdialogue.tickDialogue(this, player, m_9236_().m_46467_());
            if (msg != null && player instanceof ServerPlayer sp) {
                sp.m_213846_(Component.m_237113_("§8dog: §f").m_7220_(msg));
            }
        }
    }

    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!m_9236_().f_46443_) {
            // While a choice is awaited, the interaction returns SUCCESS without replacing the
            // recorded player or calling startOrContinue.
            if (dogdialogue.isWaitingForChoice(player)) return InteractionResult.SUCCESS;
            activePlayerUUID = player.m_20149_();
            // Every accepted interaction sets TalkedToDog to true in the player's persistent data,
            // whether or not it was already set.
            player.getPersistentData().m_128379_("TalkedToDog", true);
            dogdialogue.startOrContinue(player, m_9236_().m_46467_());
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    public boolean m_6573_(Player player) { return false; }
    public boolean m_5912_() { return false; }
    protected void m_8024_() {}

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (activePlayerUUID != null) tag.m_128359_("DogActivePlayer", activePlayerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The player is restored only when the key is present, so an older tag leaves the field
        // null. The same two flags that the constructor and tick apply are then set again.
        if (tag.m_128441_("DogActivePlayer")) activePlayerUUID = tag.m_128461_("DogActivePlayer");
        this.m_21837_(true);
        this.m_21839_(true);
    }

    public boolean m_21532_() { return true; }
    public boolean m_21824_() { return true; }
    public boolean m_21660_() { return false; }
    public DyeColor m_30428_() { return DyeColor.RED; }
    public boolean m_6094_() { return false; }
}

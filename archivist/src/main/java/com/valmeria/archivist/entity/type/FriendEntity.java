/*
 * A wandering passive mob whose one scripted act happens on its first server tick, guarded by a
 * saved flag so it never repeats after a save and reload. That act plays the friend sound at its
 * position and looks up the nearest player within 32 blocks. If there is one, it sends them a
 * FriendPopupPacket and, unless the friend is marked as a swarm member, hands the position, player
 * and entity to FriendSwarmManager. Membership must therefore be set before the first tick, or the
 * friend acts as a leader.
 */
package com.valmeria.archivist.entity.type;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.villlage.FriendSwarmManager;
import com.valmeria.archivist.network.FriendPopupPacket;
import com.valmeria.archivist.network.packethandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Villllage "friend". On its first server tick a friend "comes online": it plays the friend
 * sound and sends the nearest player an MSN-style popup. A friend that was not spawned by the
 * swarm (the spawn egg, a command) is a leader: it also starts the player's swarm in
 * FriendSwarmManager, which then spawns the other friends around it.
 */
public class FriendEntity extends PathfinderMob {

    /** Players farther than this from a new friend get no popup and start no swarm. */
    private static final double GREET_RANGE = 32.0D;
    /**
     * Friends use the plain mob attributes, whose movement speed is high; this modifier keeps
     * their stroll slow.
     */
    private static final double STROLL_SPEED = 0.3D;

    /** Set by FriendSwarmManager before the friend is added, so it does not start a swarm. */
    private boolean swarmMember = false;
    /** Set once the friend has come online; saved, so a reload does not greet again. */
    private boolean greeted = false;

    public FriendEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence when goals compete, so staying afloat wins over looking
        // and strolling.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, STROLL_SPEED));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    /** Marks this friend as spawned by a running swarm rather than as its leader. */
    public void finalizeSpawnAsSwarmMember() {
        // Has effect only before the first server tick, since comeOnline reads the flag just once.
        this.swarmMember = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client copy never greets. greeted is set before comeOnline, so the work runs once
        // even when comeOnline returns early.
        if (this.greeted || !(this.m_9236_() instanceof ServerLevel level)) return;
        this.greeted = true;
        comeOnline(level);
    }

    private void comeOnline(ServerLevel level) {
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                RegistryHub.FRIENDSOUND.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);

        // With no player in range the friend still counts as greeted, so it never sends a popup or
        // starts a swarm later, even when a player approaches.
        if (!(level.m_45930_(this, GREET_RANGE) instanceof ServerPlayer player)) return;
        // An empty message lets the client pick one of its "... is now online" lines.
        packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FriendPopupPacket());

        if (!this.swarmMember) {
            // The friend's current position is passed as where the swarm starts.
            FriendSwarmManager.onLeaderSpawned(level, this.m_20182_(), player, this);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("SwarmMember", this.swarmMember);
        tag.m_128379_("Greeted", this.greeted);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Both flags read as false when the tags are absent, so an entity saved without them
        // greets on its first tick after loading.
        this.swarmMember = tag.m_128471_("SwarmMember");
        this.greeted = tag.m_128471_("Greeted");
    }
}

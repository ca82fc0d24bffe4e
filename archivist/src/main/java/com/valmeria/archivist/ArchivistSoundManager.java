package com.valmeria.archivist;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * ArchivistSoundManager — sound helpers for the Archivist mod.
 */
public final class ArchivistSoundManager {

    /**
     * Only static helpers are exposed, so the constructor is private to prevent instances.
     */
    private ArchivistSoundManager() {
    }

    /**
     * Play a sound at a block position on the MASTER channel (server side only).
     */
    public static void playMaster(Level level, BlockPos pos, Holder<SoundEvent> sound, float volume) {
        // Returns early when m_5776_() is true, so this and the other play helpers act only where
        // it is false; playLocal is the single exception.
        if (level.m_5776_()) {
            return;
        }
        // Pitch is fixed at 1 for the MASTER helpers; use playAmbient or playBlock when pitch has
        // to vary.
        level.m_5594_(null, pos, sound.m_203334_(), SoundSource.MASTER, volume, 1f);
    }

    /**
     * Play a sound at the given coordinates on the MASTER channel (server side only).
     */
    public static void playMaster(Level level, double x, double y, double z, Holder<SoundEvent> sound, float volume) {
        if (level.m_5776_()) {
            return;
        }
        // The double coordinates are turned into a BlockPos first, so the sound plays at that
        // block rather than at the exact point.
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), sound.m_203334_(), SoundSource.MASTER, volume, 1f);
    }

    /**
     * Play a sound locally on the client only, on the MASTER channel.
     * Use for internal effects like whispers, flickers, and silence cues.
     */
    public static void playLocal(Level level, double x, double y, double z, Holder<SoundEvent> sound, float volume) {
        // This is the reverse of the other helpers: it returns when m_5776_() is false, so a call
        // made on the server plays nothing.
        if (!level.m_5776_()) {
            return;
        }
        level.m_7785_(x, y, z, sound.m_203334_(), SoundSource.MASTER, volume, 1f, false);
    }

    /**
     * Play ambient sound at a specific position.
     */
    public static void playAmbient(Level level, double x, double y, double z, Holder<SoundEvent> sound, float volume, float pitch) {
        if (level.m_5776_()) {
            return;
        }
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), sound.m_203334_(), SoundSource.AMBIENT, volume, pitch);
    }

    /**
     * Play block sound at a specific position.
     */
    public static void playBlock(Level level, BlockPos pos, Holder<SoundEvent> sound, float volume, float pitch) {
        if (level.m_5776_()) {
            return;
        }
        level.m_5594_(null, pos, sound.m_203334_(), SoundSource.BLOCKS, volume, pitch);
    }

    /**
     * Stop all sounds of a specific source for a player.
     */
    public static void stopAllSounds(ServerPlayer player, SoundSource source) {
        // A null sound name stops every sound on the given source, not one specific sound.
        player.f_8906_.m_9829_((Packet<?>) new ClientboundStopSoundPacket(null, source));
    }

    /**
     * Stop all sounds for a player.
     */
    public static void stopAllSounds(ServerPlayer player) {
        // A null name and a null source together stop every sound the player is hearing, whatever
        // its channel.
        player.f_8906_.m_9829_((Packet<?>) new ClientboundStopSoundPacket(null, null));
    }
}

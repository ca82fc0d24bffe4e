/*
 * Spawns one tracked shadow per player when they go out of bounds and removes it when they return,
 * with shadows started by breaking a block kept alive past that return. onPlayerTick checks the
 * player every tenth f_19797_ value, using isOutOfBounds. spawnShadowForPlayer creates the entity
 * and records it in playerToShadow. onBlockBreak also calls spawnShadowForPlayer and adds the
 * resulting UUID to bedrockShadows. Both maps are shared static state across all players, so an
 * entry is removed before a respawn because spawnShadowForPlayer does nothing while a player still
 * has a mapping.
 */
package com.valmeria.archivist.shadowjumpscare;

import com.valmeria.archivist.archivist;
import com.valmeria.archivist.blocks.separateones.walkporter;
import com.valmeria.archivist.blocks.separateones.wallporter;
import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.entity.entityspawner;
import com.valmeria.archivist.entity.separateones.shadow;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class shadboundary {

    /**
     * Maps a player UUID to the UUID of the one shadow spawned for them; an entry is added only in
     * spawnShadowForPlayer, and while present it blocks any further spawn for that player.
     */
    private static final ConcurrentHashMap<UUID, UUID> playerToShadow = new ConcurrentHashMap<>();

    /** Shadow UUIDs spawned by breaking bedrock; returning to bounds does not despawn these. */
    private static final java.util.Set<UUID> bedrockShadows = ConcurrentHashMap.newKeySet();

    /**
     * Only breaks of Blocks.f_50752_ by a server player in a ServerLevel lead to a spawn, whether
     * or not the player is out of bounds.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        BlockState broken = event.getState();
        if (!broken.m_60713_(Blocks.f_50752_)) return;

        archivist.LOGGER.info("[ARCHIVIST][ShadowBoundary] {} broke bedrock — spawning shadow",
            player.m_7755_().getString());
        // If a boundary shadow already exists, spawnShadowForPlayer returns early and the get
        // below yields that older UUID, so hadShadow stops an existing boundary shadow from being
        // tagged into bedrockShadows.
        boolean hadShadow = playerToShadow.containsKey(player.m_20148_());
        spawnShadowForPlayer(player, level);
        UUID spawned = playerToShadow.get(player.m_20148_());
        if (!hadShadow && spawned != null) bedrockShadows.add(spawned);
    }

    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        // Limits the check to every tenth value of f_19797_, so an entity list lookup runs at most
        // once per ten counts per player.
        if (player.f_19797_ % 10 != 0) return;
        boolean outOfBounds = isOutOfBounds(player, level);
        UUID playerUUID = player.m_20148_();
        if (outOfBounds) {
            if (playerToShadow.containsKey(playerUUID)) {
                UUID shadowUUID = playerToShadow.get(playerUUID);
                boolean shadowAlive = level.m_143280_(entitiesreg.SHADOW.get(),
                    e -> e.m_20148_().equals(shadowUUID) && e.m_6084_()).size() > 0;
                // A dead or missing shadow loses both entries before respawning, because
                // spawnShadowForPlayer returns immediately while playerToShadow still holds the
                // player.
                if (!shadowAlive) {
                    bedrockShadows.remove(shadowUUID);
                    playerToShadow.remove(playerUUID);
                    spawnShadowForPlayer(player, level);
                }
            } else {
                spawnShadowForPlayer(player, level);
            }
        } else {
            if (playerToShadow.containsKey(playerUUID)) {
                UUID eventShadow = playerToShadow.get(playerUUID);
                // A living shadow from bedrockShadows survives the return to bounds, so the
                // handler exits here. Once it is dead, it is dropped from the set and its mapping
                // is cleared below like any other.
                if (eventShadow != null && bedrockShadows.contains(eventShadow)) {
                    boolean eventAlive = level.m_143280_(entitiesreg.SHADOW.get(),
                        e -> e.m_20148_().equals(eventShadow) && e.m_6084_()).size() > 0;
                    if (eventAlive) return;
                    bedrockShadows.remove(eventShadow);
                }
                // remove both clears the mapping and yields the UUID. Each living SHADOW with that
                // UUID is then discarded through m_146870_, and none is discarded if it is already
                // gone.
                UUID shadowUUID = playerToShadow.remove(playerUUID);
                level.m_143280_(entitiesreg.SHADOW.get(),
                        e -> e.m_20148_().equals(shadowUUID) && e.m_6084_())
                    .forEach(e -> {
                        archivist.LOGGER.info("[ARCHIVIST][ShadowBoundary] {} returned to bounds — shadow despawning",
                            player.m_7755_().getString());
                        e.m_146870_();
                    });
            }
        }
    }

    /**
     * The player is out of bounds when the border test m_61935_ fails for their m_20191_ box, or
     * when the block at pos or pos.m_7494_ is a wallporter or walkporter.
     */
    private static boolean isOutOfBounds(ServerPlayer player, ServerLevel level) {
        WorldBorder border = level.m_6857_();
        if (!border.m_61935_(player.m_20191_())) return true;
        BlockPos pos = player.m_20183_();
        for (BlockPos check : new BlockPos[]{pos, pos.m_7494_()}) {
            BlockState state = level.m_8055_(check);
            if (state.m_60734_() instanceof wallporter) return true;
            if (state.m_60734_() instanceof walkporter) return true;
        }
        return false;
    }

    private static void spawnShadowForPlayer(ServerPlayer player, ServerLevel level) {
        UUID playerUUID = player.m_20148_();
        if (playerToShadow.containsKey(playerUUID)) return;

        BlockPos spawnPos = entityspawner.findSpawnPos(level, player, 8, 16);
        // Fallback when findSpawnPos returns null: Math.signum of (r - 1) is -1, 0 or 1, so the x
        // offset is -3, 0 or +3. For example, r = 2 gives signum(1) * 3 = 3.
        if (spawnPos == null) {
            spawnPos = player.m_20183_()
                .m_7918_((int)(Math.signum(level.f_46441_.m_188503_(3) - 1) * 3), 0, 0);
        }

        shadow entity = entitiesreg.SHADOW.get().m_20615_(level);
        if (entity == null) return;
        entity.m_20035_(spawnPos, 0f, 0f);
        entity.m_6518_(level, level.m_6436_(spawnPos),
            MobSpawnType.EVENT, null, null);
        // The shadow is flagged with markAsOutOfBounds before m_7967_ adds it to the level. The
        // mapping is written only after the add, so a null entity leaves no entry.
        entity.markAsOutOfBounds();
        level.m_7967_(entity);

        playerToShadow.put(playerUUID, entity.m_20148_());
        archivist.LOGGER.info("[ARCHIVIST][ShadowBoundary] Shadow spawned for {} at {}",
            player.m_7755_().getString(), spawnPos);
    }
}

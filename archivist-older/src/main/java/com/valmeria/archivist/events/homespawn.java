/*
 * Places the childhood home structure once per server and sends later arrivals to it. tickPlayer
 * acts only inside the childhood home level, and spawnHomeIfNeeded then runs at most once per
 * player, guarded by a flag in that player's persistent data. The placed position is kept in
 * housePosData, which all players share, so the first successful placement decides where every
 * later player is teleported. A failed load or placement leaves the position null, so the next new
 * player tries again.
 */
package com.valmeria.archivist.events;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public class homespawn
{
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String TAG = "[ChildhoodHome]";

    private static final ResourceKey<Level> CHILDHOOD_HOME =
            ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "childhoodhome"));

    /**
     * Boolean key in each player's persistent data; once it is true, spawnHomeIfNeeded returns at
     * once for that player.
     */
    private static final String SPAWNED_FLAG = "archivist_childhoodhome_spawned";

    public static class housePosData extends SavedData
    {
        private static final String DATA_NAME = "archivist_childhoodhome_pos";
        public BlockPos pos = null;

        /**
         * Looks the record up through the server rather than through the level it was given, so
         * every caller shares one instance. When nothing is stored under DATA_NAME, an empty one
         * with a null pos is created.
         */
        public static housePosData get(ServerLevel level)
        {
            return level.m_7654_().m_129783_()
                    .m_8895_()
                    .m_164861_(housePosData::load, housePosData::new, DATA_NAME);
        }

        /**
         * Only the presence of hx decides whether a position is restored; a record saved while pos
         * was null has no keys and loads back as null.
         */
        public static housePosData load(CompoundTag tag)
        {
            housePosData data = new housePosData();
            if (tag.m_128441_("hx"))
                data.pos = new BlockPos(tag.m_128451_("hx"), tag.m_128451_("hy"), tag.m_128451_("hz"));
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag)
        {
            if (pos != null)
            {
                tag.m_128405_("hx", pos.m_123341_());
                tag.m_128405_("hy", pos.m_123342_());
                tag.m_128405_("hz", pos.m_123343_());
            }
            return tag;
        }
    }

    public static void tickPlayer(ServerPlayer player)
    {
        if (!player.m_9236_().m_46472_().equals(CHILDHOOD_HOME)) return;
        spawnHomeIfNeeded(player);
    }

    private static void spawnHomeIfNeeded(ServerPlayer player)
    {
        CompoundTag persistent = player.getPersistentData();

        // Already handled this player — don't do it again
        if (persistent.m_128471_(SPAWNED_FLAG)) return;

        // Mark as spawned immediately so we never run this again for this player
        persistent.m_128379_(SPAWNED_FLAG, true);

        ServerLevel level = player.m_284548_();
        housePosData saved = housePosData.get(level);

        // If a house was already placed, just teleport
        if (saved.pos != null)
        {
            // The teleport target is the placement corner moved by +5 on x, +1 on y and +5 on z,
            // and the 0.5 offsets centre the player on the block: a house at (100, 57, -40) sends
            // players to (105.5, 58, -34.5).
            BlockPos tp = saved.pos.m_7918_(5, 1, 5);
            player.m_8999_(level,
                    tp.m_123341_() + 0.5, tp.m_123342_(), tp.m_123343_() + 0.5,
                    player.m_146908_(), player.m_146909_());
            LOGGER.info("{} {} childhood home already exists, teleporting to {}", TAG, player.m_7755_().getString(), tp);
            return;
        }

        // Spawn position: 30 blocks in front of the player horizontally
        double facingX = player.m_20185_();
        double facingZ = player.m_20189_();
        double yawRad   = Math.toRadians(player.m_146908_());
        // Yaw 0 gives sin 0 and cos 1, so the house goes 30 blocks along +Z; a player at x=10,
        // z=20 with yaw 90 gets spawnX = round(10 - 30) = -20 and spawnZ = 20.
        int    spawnX   = (int) Math.round(facingX - Math.sin(yawRad) * 30);
        int    spawnZ   = (int) Math.round(facingZ + Math.cos(yawRad) * 30);
        int    spawnY   = 57; // fixed structure base height

        BlockPos placePos = new BlockPos(spawnX, spawnY, spawnZ);

        // Verify template is accessible before attempting placement
        StructureTemplateManager manager = level.m_7654_().m_236738_();
        ResourceLocation structureId = ResourceLocation.fromNamespaceAndPath("archivist", "childhoodhome");
        StructureTemplate template;
        try
        {
            template = manager.m_230359_(structureId);
        }
        catch (Exception e)
        {
            LOGGER.error("{} EXCEPTION loading structure '{}': {}", TAG, structureId, e.getMessage(), e);
            return;
        }

        if (template.m_163801_().equals(Vec3i.f_123288_))
        {
            LOGGER.error("{} template size is ZERO — NBT file not found or empty at data/archivist/structures/childhoodhome.nbt", TAG);
            // Flag stays set permanently — do NOT reset
            return;
        }

        // With no rotation or mirroring, placePos is the minimum corner that the teleport offset
        // is measured from, and the ignore processor has an empty list so it skips no blocks.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(Rotation.NONE)
                .m_74377_(Mirror.NONE)
                .m_74392_(false)
                .m_74383_(new BlockIgnoreProcessor(List.of()));

        try
        {
            template.m_230328_(level, placePos, placePos, settings, level.m_213780_(), 2);
        }
        catch (Exception e)
        {
            LOGGER.error("{} EXCEPTION during placeInWorld at {}: {}", TAG, placePos, e.getMessage(), e);
            // Flag stays set permanently — do NOT reset
            return;
        }

        // Only save position AFTER successful placement
        saved.pos = placePos;
        // Marks the record dirty so the new position is written when the server saves, and later
        // players are still teleported after a restart.
        saved.m_77762_();

        LOGGER.info("{} childhood home spawned for FIRST player={} at {}", TAG,
                player.m_7755_().getString(), placePos);
    }
}

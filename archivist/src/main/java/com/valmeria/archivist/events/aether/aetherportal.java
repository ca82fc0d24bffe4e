package com.valmeria.archivist.events.aether;

import com.mojang.logging.LogUtils;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.dimension.chunkgens.aetherchunkgenerator;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class aetherportal {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Vanilla-ish boundaries: min 2 wide × 3 tall interior (4 wide × 5 tall outer),
    // max 21 interior (23×23 outer).
    private static final int MIN_W = 2, MIN_H = 3, MAX_W = 21, MAX_H = 21;
    private static final long TELEPORT_COOLDOWN_TICKS = 100L;

    private static final Map<UUID, Long> lastTeleport = new ConcurrentHashMap<>();
    private static final Set<UUID> pendingPortal = ConcurrentHashMap.newKeySet();
    private static final List<ScheduledTask> pendingTasks = new CopyOnWriteArrayList<>();

    /** Schedule a task to run N ticks from the given level's current game time. */
    public static void scheduleAfter(ServerLevel level, long delayTicks, Runnable action) {
        // The target is fixed now from this level's m_46467_, so the delay counts from scheduling,
        // not from when the task is first polled.
        long target = level.m_46467_() + delayTicks;
        pendingTasks.add(now -> {
            if (now < target) return false;
            action.run();
            return true;
        });
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs tasks, and the check on an empty list keeps the idle cost to one
        // call per tick.
        if (event.phase != TickEvent.Phase.END || pendingTasks.isEmpty()) return;
        long now = event.getServer().m_129783_().m_46467_();
        // A task is dropped once it returns true. A task that throws is logged and also dropped,
        // so a failing task cannot repeat every tick.
        pendingTasks.removeIf(t -> {
            try { return t.tick(now); } catch (Exception e) {
                LOGGER.error("[ARCHIVIST] aetherportal task threw", e);
                return true;
            }
        });
    }

    // ── Right-click ignition ─────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the server side handles ignition, so the frame is filled once, not once per side.
        if (event.getLevel().m_5776_()) return;
        // The event can also fire for the off hand; handling only MAIN_HAND keeps one click from
        // lighting and consuming twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;

        if (!player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42447_)) return;

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos clicked = event.getPos();
        // The block in front of the clicked face — most likely sitting just inside the frame.
        BlockPos airPos = clicked.m_121945_(event.getFace());
        // The first probe is the block beside the clicked face, where the click lands when a frame
        // block itself is clicked.
        PortalFrame frame = findFrameAround(level, airPos);
        if (frame == null) {
            // Fallback: they may have clicked an empty block inside the frame's interior.
            if (level.m_46859_(clicked)) {
                frame = findFrameAround(level, clicked);
                if (frame != null) airPos = clicked;
            }
            if (frame == null) return;
        }

        // Cancelling stops the held item's own use from also running on this click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        fillPortal(level, frame);
        level.m_5594_(null, airPos, SoundEvents.f_12288_, SoundSource.BLOCKS, 0.5f, 0.5f);
        // When m_7500_ is true the held item is neither consumed nor swapped.
        if (!sp.m_7500_()) {
            // Consume the held item and hand back the emptied container.
            player.m_21120_(InteractionHand.MAIN_HAND).m_41774_(1);
            player.m_150109_().m_36054_(Items.f_42446_.m_7968_());
        }

        // Lighting the portal also counts as entering it, so the player goes through at once,
        // subject to the same cooldown.
        tryTeleport(level, sp, frame.interiorMin());
    }

    // ── Walk-through teleport poll ───────────────────────────────────────────
    // Runs at phase END, throttled to once every 10 ticks per player
    // (staggered by entity id).

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        ServerLevel level = (ServerLevel) sp.m_9236_();
        // Players already in AETHER are never polled, so standing in fill there does not send them
        // again.
        if (level.m_46472_().equals(RegistryHub.AETHER)) return;
        // Each player is checked every 10 ticks, spread by entity id. For example, id 7 is checked
        // when m_46467_ ends in 3.
        if (((level.m_46467_() + sp.m_19879_()) % 10L) != 0L) return;

        BlockPos feet = sp.m_20183_();
        BlockState feetState = level.m_8055_(feet);
        if (!feetState.m_60713_(Blocks.f_49990_)) return;

        PortalFrame frame = findFrameAround(level, feet);
        if (frame == null) return;

        tryTeleport(level, sp, frame.interiorMin());
    }

    // ── Break: drain nearby portal fill so the frame isn't "open" ────────────

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!event.getState().m_60713_(RegistryHub.AETHERPORTALSTONE.get())) return;
        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos broken = event.getPos();

        drainPortalNear(level, broken);
    }

    // ── Frame + portal block help ──────────────────────────────────────────────

    private record PortalFrame(
            Direction.Axis axis,   // X = interior spans X/Y at a fixed Z; Z = interior spans Z/Y at a fixed X
            int minH, int maxH,    // interior extent along horizontal (X or Z)
            int minY, int maxY,    // interior extent along Y
            int fixed              // the other horizontal coordinate (Z when axis=X, X when axis=Z)
    ) {
        /** Lowest interior corner of the portal. */
        BlockPos interiorMin() {
            // With axis X the horizontal value is the X coordinate and fixed is Z. With axis Z it
            // is the reverse.
            return axis == Direction.Axis.X
                    ? new BlockPos(minH, minY, fixed)
                    : new BlockPos(fixed, minY, minH);
        }
    }

    private static PortalFrame findFrameAround(ServerLevel level, BlockPos pos) {
        // X is tried first, so when both planes form a valid frame the X plane wins.
        PortalFrame result = checkFrame(level, pos, Direction.Axis.X);
        if (result != null) return result;
        return checkFrame(level, pos, Direction.Axis.Z);
    }

    /**
     * Flood-fill the interior at {@code seed} in the plane chosen by {@code hAxis}.
     * X = plane opens along X with fixed Z; Z = plane opens along Z with fixed X.
     * The Y axis is vertical for both. Returns null if the interior is too small,
     * oversized, non-rectangular, or not surrounded by AETHERPORTALSTONE.
     */
    private static PortalFrame checkFrame(ServerLevel level, BlockPos seed, Direction.Axis hAxis) {
        Direction stepH = hAxis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        int fixed = hAxis == Direction.Axis.X ? seed.m_123343_() : seed.m_123341_();

        Set<BlockPos> interior = new HashSet<>();
        Deque<BlockPos> stack = new ArrayDeque<>();
        stack.push(seed);

        while (!stack.isEmpty()) {
            BlockPos p = stack.pop();
            if (interior.contains(p)) continue;
            BlockState st = level.m_8055_(p);
            // Fill blocks count as passable, so an already lit portal is still recognised on
            // walk-through.
            boolean passable = st.m_60795_() || st.m_60713_(Blocks.f_49990_);
            if (!passable) continue;
            int thisFix = hAxis == Direction.Axis.X ? p.m_123343_() : p.m_123341_();
            // The flood stays on the seed's plane; neighbours off it are never added.
            if (thisFix != fixed) continue;
            // The flood stops once it passes 441 cells (21×21), so an open area without a frame
            // fails fast instead of filling without limit.
            if (interior.size() > MAX_W * MAX_H) return null;
            interior.add(p);
            stack.push(p.m_121945_(stepH));
            stack.push(p.m_121945_(stepH.m_122424_()));
            stack.push(p.m_7494_());
            stack.push(p.m_7495_());
        }
        // Fewer than 6 cells (2×3) cannot be a valid interior.
        if (interior.size() < MIN_W * MIN_H) return null;

        int minH = Integer.MAX_VALUE, maxH = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (BlockPos p : interior) {
            int h = hAxis == Direction.Axis.X ? p.m_123341_() : p.m_123343_();
            minH = Math.min(minH, h); maxH = Math.max(maxH, h);
            minY = Math.min(minY, p.m_123342_()); maxY = Math.max(maxY, p.m_123342_());
        }
        int w = maxH - minH + 1;
        int h = maxY - minY + 1;
        if (w < MIN_W || h < MIN_H || w > MAX_W || h > MAX_H) return null;
        // The cell count must equal the bounding box. For example, 3 wide by 3 tall needs 9 cells,
        // so an L-shape of 7 is rejected.
        if (interior.size() != w * h) return null; // must be a filled rect

        // Every interior block must sit on the chosen fixed plane.
        for (BlockPos p : interior) {
            int thisFix = hAxis == Direction.Axis.X ? p.m_123343_() : p.m_123341_();
            if (thisFix != fixed) return null;
        }

        // Every border ring block must be AETHERPORTALSTONE.
        for (int hh = minH - 1; hh <= maxH + 1; hh++) {
            for (int yy = minY - 1; yy <= maxY + 1; yy++) {
                boolean isBorder = hh == minH - 1 || hh == maxH + 1 || yy == minY - 1 || yy == maxY + 1;
                if (!isBorder) continue;
                BlockPos fp = hAxis == Direction.Axis.X ? new BlockPos(hh, yy, fixed) : new BlockPos(fixed, yy, hh);
                if (!level.m_8055_(fp).m_60713_(RegistryHub.AETHERPORTALSTONE.get())) return null;
            }
        }

        return new PortalFrame(hAxis, minH, maxH, minY, maxY, fixed);
    }

    private static void fillPortal(ServerLevel level, PortalFrame frame) {
        Direction.Axis hAxis = frame.axis();
        for (int hh = frame.minH(); hh <= frame.maxH(); hh++) {
            for (int yy = frame.minY(); yy <= frame.maxY(); yy++) {
                BlockPos p = hAxis == Direction.Axis.X
                        ? new BlockPos(hh, yy, frame.fixed())
                        : new BlockPos(frame.fixed(), yy, hh);
                // Only positions where m_46859_ holds are filled, so nothing else inside the frame
                // is overwritten.
                if (level.m_46859_(p)) {
                    level.m_7731_(p, Blocks.f_49990_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Clear every portal fill block in a box around {@code origin}:
     * ±range horizontally and ±MAX_H vertically.
     */
    private static void drainPortalNear(ServerLevel level, BlockPos origin) {
        // The box is 25×43×25 around the broken block, and every fill block in it is cleared,
        // whether or not it belongs to that frame.
        int range = 12; // 12 blocks each way horizontally
        for (int dx = -range; dx <= range; dx++) {
            for (int dy = -MAX_H; dy <= MAX_H; dy++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    if (level.m_8055_(p).m_60713_(Blocks.f_49990_)) {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    // ── Teleport ─────────────────────────────────────────────────────────────

    private static void tryTeleport(ServerLevel level, ServerPlayer player, BlockPos portalInterior) {
        UUID uuid = player.m_20148_();
        long now = level.m_46467_();
        Long last = lastTeleport.get(uuid);
        // This applies a 100-tick cooldown per player after a send.
        if (last != null && now - last < TELEPORT_COOLDOWN_TICKS) return;
        // If the add fails, a send is already in flight, so this returns.
        if (!pendingPortal.add(uuid)) return;

        net.minecraft.server.MinecraftServer server = level.m_7654_();
        ServerLevel aether = server.m_129880_(RegistryHub.AETHER);
        if (aether == null) {
            // The pending mark is released and no cooldown is recorded, so a later attempt can
            // retry.
            pendingPortal.remove(uuid);
            LOGGER.warn("[ARCHIVIST] Aether dimension '{}' not found", RegistryHub.AETHER.m_135782_());
            player.m_213846_(Component.m_237113_("§c[Archivist]: the portal hums, but nothing happens."));
            return;
        }

        // The cooldown is stamped before the teleport runs, so polls made in the meantime are
        // refused.
        lastTeleport.put(uuid, now);
        BlockPos spawn = aetherchunkgenerator.safeSpawn();

        // The teleport is deferred to the server executor rather than run inside the event or tick
        // handler that called it.
        server.execute(() -> {
            player.m_8999_(aether, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
            LOGGER.info("[ARCHIVIST] {} entered the Aether via portal at {}, arrived at {}",
                    player.m_7755_().getString(), portalInterior, spawn);
            // Clear pendingPortal shortly after so the player can walk back through later.
            scheduleAfter(aether, 10L, () -> {
                pendingPortal.remove(uuid);
                if (player.m_6084_()) {
                    player.m_213846_(Component.m_237113_(""));
                }
            });
        });
    }

    @FunctionalInterface
    private interface ScheduledTask {
        boolean tick(long now);
    }
}

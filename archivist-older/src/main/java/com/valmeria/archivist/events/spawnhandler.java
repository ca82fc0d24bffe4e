/*
 * Holds chosen custom dimensions at fixed times, keeps respawn points inside some dimensions, and
 * places players when they change dimension. Three Forge handlers share only the constant tables.
 * The server-tick handler reapplies each frozen time, and the player-tick handler refreshes the
 * respawn point while a player stays in a respawn dimension. The dimension-change handler applies
 * effects, sets or resets the respawn point, then hands off to a placement helper chosen by
 * destination. The helpers either use fixed coordinates or scan the column at the x and z of
 * level.m_220360_() for two air blocks over a floor.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class spawnhandler {

	// ── Time values ──────────────────────────────────────────────

	private static final long TIME_DAWN = 0L;
	private static final long TIME_DUSK = 12000L;
	private static final long TIME_MIDNIGHT = 18000L;

	// ── Frozen time dimensions ───────────────────────────────────

	private static final Map<ResourceKey<Level>, Long> FROZEN_TIMES = new HashMap<>();

	static {
		// Filled once at class load and only read afterwards; a key put twice would keep only its
		// last value.
		FROZEN_TIMES.put(dimensionreg.ECHO_CHAMBER_KEY, TIME_MIDNIGHT);
		FROZEN_TIMES.put(dimensionreg.CHILDHOOD_HOME, TIME_DUSK);
		FROZEN_TIMES.put(dimensionreg.LABYRINTH_LEVEL, TIME_MIDNIGHT);
		FROZEN_TIMES.put(dimensionreg.LIBRARY, TIME_MIDNIGHT);
		FROZEN_TIMES.put(dimensionreg.OLD_NETHER, TIME_MIDNIGHT);
		FROZEN_TIMES.put(dimensionreg.VILLLLAGE, TIME_DAWN);
		FROZEN_TIMES.put(dimensionreg.M4KB_WORLD, TIME_MIDNIGHT);
		FROZEN_TIMES.put(dimensionreg.XOR_WORLD, TIME_MIDNIGHT);
	}

	// ── Respawn dimensions ───────────────────────────────────────

	private static final Set<ResourceKey<Level>> RESPAWN_IN_DIM = Set.of(
			dimensionreg.JAVA_FAR_LANDS,
			dimensionreg.BEDROCK_FAR_LANDS,
			dimensionreg.MANSION_DIM,
			dimensionreg.CHILDHOOD_HOME,
			dimensionreg.OLD_NETHER);

	// ── Slow falling duration ────────────────────────────────────

	private static final int SLOW_FALLING_DURATION = 12000;

	// ── Respawn tracking interval — fire every 10 seconds ────────

	private static final int RESPAWN_UPDATE_INTERVAL = 200;

	// ─────────────────────────────────────────────────────────────
	// SERVER TICK — freeze time
	// ─────────────────────────────────────────────────────────────

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// ServerTickEvent fires in both START and END phases, so without this filter each time
		// would be applied twice per tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		for (Map.Entry<ResourceKey<Level>, Long> entry : FROZEN_TIMES.entrySet()) {
			ServerLevel level = event.getServer().m_129880_(entry.getKey());
			if (level == null)
				continue;

			long target = entry.getValue();
			// Written again every tick rather than once, so whatever the level does to the value
			// during a tick is replaced at its end.
			level.m_8615_(target);
		}
	}

	// ─────────────────────────────────────────────────────────────
	// PLAYER TICK — update respawn point every 10 seconds
	// ─────────────────────────────────────────────────────────────

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;

		// only every RESPAWN_UPDATE_INTERVAL ticks
		if (player.f_19797_ % RESPAWN_UPDATE_INTERVAL != 0)
			return;

		// Reached only when f_19797_ is a multiple of 200 (0, 200, 400 and so on), about every ten
		// seconds, and each time records the block the player stands in then.
		ResourceKey<Level> dim = player.m_9236_().m_46472_();

		if (!RESPAWN_IN_DIM.contains(dim))
			return;

		// forced respawn at the player's current position in this dimension
		player.m_9158_(dim, player.m_20183_(), player.m_146908_(), true, false);
	}

	// ─────────────────────────────────────────────────────────────
	// DIMENSION CHANGE — teleport to spawn block
	// ─────────────────────────────────────────────────────────────

	@SubscribeEvent
	public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;

		ResourceKey<Level> dest = event.getTo();
		ResourceKey<Level> from = event.getFrom();
		ServerLevel level = (ServerLevel) player.m_9236_();

		// ── NEVERFORGETYOU: slow fall + book ────────────────────

		if (dest.equals(dimensionreg.NEVERFORGETYOU)) {
			grantSlowFalling(player);
			grantNFYBook(player);
		} else {
			// Leaving for any other dimension clears this effect type, even one gained elsewhere.
			player.m_21195_(MobEffects.f_19591_);
		}

		// ── Respawn dimension ────────────────────────────────────
		// update the player spawn on dimension change
		// so death respawn is correct
		if (RESPAWN_IN_DIM.contains(dest)) {
			// Records the position held as the event fires, before the placement below moves the
			// player; the next onPlayerTick refresh replaces it with where they actually stand.
			player.m_9158_(dest, player.m_20183_(), player.m_146908_(), true, false);
		} else if (RESPAWN_IN_DIM.contains(from)) {
			// reset respawn back to overworld spawn when leaving
			// a custom respawn dimension
			player.m_9158_(Level.f_46428_, null, 0.0f, false, false);
		}

		// ── Spawn placement ──────────────────────────────────────

		if (dest.equals(dimensionreg.BEDROCK_FAR_LANDS)) {
			// Only this destination keeps the arrival x and z; every other branch uses fixed
			// coordinates or the m_220360_() column.
			spawnOnBedrockFarLands(player, level);

		} else if (dest.equals(dimensionreg.ECHO_CHAMBER_KEY)) {
			fixedTeleport(player, level, 1, 97, 3);

		} else if (dest.equals(dimensionreg.JAVA_FAR_LANDS)) {
			safeTeleport(player, level, 66);

		} else if (dest.equals(dimensionreg.CHILDHOOD_HOME)) {
			safeTeleport(player, level, 66);

		} else if (dest.equals(dimensionreg.LABYRINTH_LEVEL)) {
			spawnInsideLabyrinth(player, level);

		} else if (dest.equals(dimensionreg.LIBRARY)) {
			fixedTeleport(player, level, -5, 224, 8);

		} else if (dest.equals(dimensionreg.MANSION_DIM)) {
			fixedTeleport(player, level, -4, 66, -61);

		} else if (dest.equals(dimensionreg.NEVERFORGETYOU)) {
			safeTeleport(player, level, 100);

		} else if (dest.equals(dimensionreg.OLD_NETHER)) {
			spawnInsideOldNether(player, level);

		} else if (dest.equals(dimensionreg.VILLLLAGE)) {
			safeTeleport(player, level, 66);

		} else if (dest.equals(dimensionreg.M4KB_WORLD)) {
			// A destination matching no branch keeps whatever position the change itself gave.
			fixedTeleport(player, level, 34, 64, 32);

		} else if (dest.equals(dimensionreg.XOR_WORLD)) {
			fixedTeleport(player, level, 34, 64, 32);
		}
	}

	// ─────────────────────────────────────────────────────────────
	// SPAWN HELPERS
	// ─────────────────────────────────────────────────────────────

	private static void fixedTeleport(ServerPlayer player, ServerLevel level, int x, int y, int z) {
		// Coordinates name a block corner, so 0.5 is added to x and z: (1, 97, 3) lands at (1.5,
		// 97, 3.5), with yaw and pitch kept.
		player.m_8999_(level, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
	}

	private static void spawnOnBedrockFarLands(ServerPlayer player, ServerLevel level) {
		// Flooring first matters for negatives: x = -2.3 floors to -3, where a plain cast gives
		// -2, and snapToEven then turns -3 into -2. The y of 69 is used without checking the
		// blocks there.
		int x = snapToEven((int) Math.floor(player.m_20185_()));
		int z = snapToEven((int) Math.floor(player.m_20189_()));
		player.m_8999_(level, x + 0.5, 69.0, z + 0.5, player.m_146908_(), player.m_146909_());
	}

	/**
	 * Tries stricter rules first: y=100 down to 35 with a floor that is neither air nor a fluid
	 * passing m_76170_(), then 120 down to 5 accepting any non-air floor, then y=64 unchecked.
	 */
	private static void spawnInsideOldNether(ServerPlayer player, ServerLevel level) {
		BlockPos spawn = level.m_220360_();
		int x = spawn.m_123341_();
		int z = spawn.m_123343_();

		// first pass — solid floor that is not a fluid source
		for (int y = 100; y >= 35; y--) {
			BlockPos feet = new BlockPos(x, y, z);
			BlockPos head = new BlockPos(x, y + 1, z);
			BlockPos floor = new BlockPos(x, y - 1, z);

			boolean feetClear = level.m_8055_(feet).m_60795_();
			boolean headClear = level.m_8055_(head).m_60795_();
			boolean solidBelow = !level.m_8055_(floor).m_60795_()
					&& !level.m_8055_(floor).m_60819_().m_76170_();

			if (feetClear && headClear && solidBelow) {
				player.m_8999_(level, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
				return;
			}
		}

		// second pass — any non-air floor, scanning down
		for (int y = 120; y >= 5; y--) {
			BlockPos feet = new BlockPos(x, y, z);
			BlockPos head = new BlockPos(x, y + 1, z);
			BlockPos floor = new BlockPos(x, y - 1, z);

			boolean feetAir = level.m_8055_(feet).m_60795_();
			boolean headAir = level.m_8055_(head).m_60795_();
			boolean hasFloor = !level.m_8055_(floor).m_60795_();

			if (feetAir && headAir && hasFloor) {
				player.m_8999_(level, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
				return;
			}
		}

		for (int y = 5; y <= 120; y++) {
			BlockPos feet = new BlockPos(x, y, z);
			BlockPos head = new BlockPos(x, y + 1, z);
			BlockPos floor = new BlockPos(x, y - 1, z);

			boolean feetAir = level.m_8055_(feet).m_60795_();
			boolean headAir = level.m_8055_(head).m_60795_();
			boolean hasFloor = !level.m_8055_(floor).m_60795_();

			if (feetAir && headAir && hasFloor) {
				player.m_8999_(level, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
				return;
			}
		}

		player.m_8999_(level, x + 0.5, 64.0, z + 0.5, player.m_146908_(), player.m_146909_());
	}

	/**
	 * Works like the first old nether pass over y=28 down to 14, but without the fluid test. The
	 * top-most match wins, so with two open spaces stacked in the column the higher is chosen, and
	 * y=14 is used unchecked if none fits.
	 */
	private static void spawnInsideLabyrinth(ServerPlayer player, ServerLevel level) {
		BlockPos spawn = level.m_220360_();
		int x = spawn.m_123341_();
		int z = spawn.m_123343_();

		// find air with a solid floor below between y=28 and y=14
		for (int y = 28; y >= 14; y--) {
			BlockPos feet = new BlockPos(x, y, z);
			BlockPos head = new BlockPos(x, y + 1, z);
			BlockPos floor = new BlockPos(x, y - 1, z);

			boolean feetAir = level.m_8055_(feet).m_60795_();
			boolean headAir = level.m_8055_(head).m_60795_();
			boolean solidBelow = !level.m_8055_(floor).m_60795_();

			if (feetAir && headAir && solidBelow) {
				player.m_8999_(level, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
				return;
			}
		}

		// fallback — y=14
		player.m_8999_(level, x + 0.5, 14.0, z + 0.5, player.m_146908_(), player.m_146909_());
	}

	// ─────────────────────────────────────────────────────────────
	// UTILITIES
	// ─────────────────────────────────────────────────────────────

	private static int snapToEven(int n) {
		// -3 % 2 is -1 in Java, so odd negatives also move up: 7 becomes 8 and -3 becomes -2,
		// while even values, 0 included, stay.
		return (n % 2 == 0) ? n : n + 1;
	}

	/**
	 * targetY is only where the scans in findSafeY begin; a usable surface found first overrides
	 * it.
	 */
	private static void safeTeleport(ServerPlayer player, ServerLevel level, int targetY) {
		BlockPos spawn = level.m_220360_();
		int x = spawn.m_123341_();
		int z = spawn.m_123343_();

		int safeY = findSafeY(level, x, targetY, z);
		player.m_8999_(level, x + 0.5, safeY, z + 0.5, player.m_146908_(), player.m_146909_());
	}

	/**
	 * Returns the first y found with two air blocks at feet and head (and, in the scans, a non-air
	 * block under them), falling back to startY unchecked.
	 */
	private static int findSafeY(ServerLevel level, int x, int startY, int z) {
		// Kept two below m_151558_() so the head check at upY + 1 stays under that limit.
		int maxY = level.m_151558_() - 2;
		int minY = level.m_141937_();

		int surfaceY = level.m_6924_(
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		// Columns reporting at or just above minY, as an empty column does, go straight to the
		// scans; this try checks no ground block.
		if (surfaceY > minY + 1) {
			int candidate = surfaceY + 1;
			BlockPos feet = new BlockPos(x, candidate, z);
			if (level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_()) {
				return candidate;
			}
		}

		// Example: with startY 66 and minY -64 the upward scan starts at 66, so an opening below
		// 66 is found only by the downward pass after nothing fits above.
		for (int upY = Math.max(startY, minY); upY < maxY; upY++) {
			BlockPos feet = new BlockPos(x, upY, z);
			BlockPos head = new BlockPos(x, upY + 1, z);
			BlockPos ground = new BlockPos(x, upY - 1, z);

			if (level.m_8055_(feet).m_60795_()
					&& level.m_8055_(head).m_60795_()
					&& !level.m_8055_(ground).m_60795_()) {
				return upY;
			}
		}

		// downY stays above minY, so the ground read at downY - 1 is never below minY.
		for (int downY = Math.min(startY, maxY); downY > minY; downY--) {
			BlockPos feet = new BlockPos(x, downY, z);
			BlockPos head = new BlockPos(x, downY + 1, z);
			BlockPos ground = new BlockPos(x, downY - 1, z);

			if (level.m_8055_(feet).m_60795_()
					&& level.m_8055_(head).m_60795_()
					&& !level.m_8055_(ground).m_60795_()) {
				return downY;
			}
		}

		return startY;
	}

	private static void grantSlowFalling(ServerPlayer player) {
		// 12000 ticks is ten minutes at 20 ticks per second; amplifier 0 is the first level,
		// followed by ambient off, particles on and icon on.
		player.m_7292_(new MobEffectInstance(
				MobEffects.f_19591_, SLOW_FALLING_DURATION, 0, false, true, true));
	}

	private static void grantNFYBook(ServerPlayer player) {
		archivistplayerdata data = archivistplayerdata.get(player);
		// Without player data there is nowhere to record the flag, so no book is given.
		if (data == null)
			return;

		// This check comes before the flag check, so a player refused here can still get the book
		// on a later entry once the value reaches 2.
		if (player.m_20194_().m_6846_().m_11309_() < 2)
			return;

		// only once ever per player
		if (data.hasTriggeredEvent("nfy_book_received"))
			return;
		// The flag is set only once the book is in the inventory.

		ItemStack book = new ItemStack(Items.f_42615_);
		CompoundTag tag = book.m_41784_();

		tag.m_128359_("title", "");
		tag.m_128359_("author", "hope");
		tag.m_128344_("resolved", (byte) 1);

		// Each page is a StringTag holding one JSON text component.
		ListTag pages = new ListTag();
		pages.add(StringTag.m_129297_(
				"{\"text\":\"even though you can slowly build your faith by yourself, "
						+ "help from others could also help you. not all orbs are yours, help each player find their faith or silence and find yours\"}"));
		tag.m_128365_("pages", pages);

		// When the call returns false the flag stays unset and the book is offered again on the
		// next entry into the dimension.
		if (player.m_150109_().m_36054_(book))
			data.triggerEvent("nfy_book_received");
	}
}

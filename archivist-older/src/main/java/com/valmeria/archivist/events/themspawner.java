/*
 * Spawns one entity from entitiesreg.THEM near a player in the Java far lands on a per-player
 * countdown kept in two static maps keyed by UUID. Each tick call lowers the cooldown; at zero it
 * spawns, raises the spawn count and sets a long wait after the first spawn and a shorter one
 * after later spawns. removePlayer clears both entries, so a returning player starts over.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.dimension.dimensionreg;
import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.entity.type.them;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class themspawner {

	// ── Tuning ──────────────────────────────────────────────────

	private static final int COOLDOWN_INITIAL = 2400; // ~2 min
	private static final int COOLDOWN_ESCALATED = 900; // ~45 sec
	private static final int INITIAL_SPAWN_COUNT = 2;
	private static final int MIN_RANGE = 10;
	private static final int MAX_RANGE = 30;

	// ── State ───────────────────────────────────────────────────

	private static final Random RANDOM = new Random();
	private static final ConcurrentHashMap<UUID, Integer> cooldowns = new ConcurrentHashMap<>();
	private static final ConcurrentHashMap<UUID, Integer> spawnCounts = new ConcurrentHashMap<>();

	// ── Main tick ────────────────────────────────────────────────

	public static void tick(ServerPlayer player) {
		// only runs in java far lands
		if (!player.m_9236_().m_46472_().equals(dimensionreg.JAVA_FAR_LANDS))
			return;

		UUID id = player.m_20148_();

		// The first call stores 2400 and lowers it to 2399, so the first spawn comes on the 2400th
		// call inside the far lands; calls elsewhere leave the countdown paused.
		int cooldown = cooldowns.computeIfAbsent(id, k -> COOLDOWN_INITIAL);
		cooldown--;
		cooldowns.put(id, cooldown);

		if (cooldown > 0)
			return;

		// time to spawn
		spawnThem(player);

		// Advances even if spawnThem created nothing; after spawn 1 the next wait is 2400, and
		// from spawn 2 on it is 900.
		int count = spawnCounts.merge(id, 1, Integer::sum);

		// escalate cooldown after initial spawns
		int next = (count < INITIAL_SPAWN_COUNT)
				? COOLDOWN_INITIAL
				: COOLDOWN_ESCALATED;
		cooldowns.put(id, next);
	}

	// ── Cleanup ──────────────────────────────────────────────────

	public static void removePlayer(UUID uuid) {
		cooldowns.remove(uuid);
		spawnCounts.remove(uuid);
	}

	// ── Internal spawn ───────────────────────────────────────────

	private static void spawnThem(ServerPlayer player) {
		ServerLevel level = (ServerLevel) player.m_9236_();

		// nextInt(20) gives a distance of 10 to 29 blocks; the casts truncate toward zero, and y
		// is the player's own, unchecked.
		int range = MIN_RANGE + RANDOM.nextInt(MAX_RANGE - MIN_RANGE);
		double angle = RANDOM.nextDouble() * 2 * Math.PI;

		int spawnX = player.m_20183_().m_123341_() + (int) (Math.cos(angle) * range);
		int spawnZ = player.m_20183_().m_123343_() + (int) (Math.sin(angle) * range);
		int spawnY = player.m_20183_().m_123342_(); // same height as player

		them entity = entitiesreg.THEM.get()
				.m_20615_(level);

		if (entity == null)
			return;

		entity.m_7678_(spawnX + 0.5, spawnY, spawnZ + 0.5,
				RANDOM.nextFloat() * 360f, 0f);

		entity.m_6710_(player);
		level.m_7967_(entity);
	}
}

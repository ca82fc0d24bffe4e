/*
 * Spawns an entity from entitiesreg.THEPLAYER on the ground 20 to 29 blocks from a player after
 * random waits, counted down per player in a static map keyed by UUID, in whatever dimension the
 * player is in. removePlayer drops the entry, so the next tick call draws a new wait.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.entity.entitiesreg;
import com.valmeria.archivist.entity.separateones.thePlayer;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class theplayerhandler {

	private static final int MIN_COOLDOWN = 2400; // 2 min
	private static final int MAX_COOLDOWN = 6000;
	private static final int MIN_RANGE = 20;
	private static final int MAX_RANGE = 30;

	private static final Random RANDOM = new Random();
	private static final ConcurrentHashMap<UUID, Integer> cooldowns = new ConcurrentHashMap<>();

	public static void tick(ServerPlayer player) {
		UUID id = player.m_20148_();

		// A new player gets a random wait of 2400 to 5999 calls, and a new one is drawn after
		// every spawn.
		int cooldown = cooldowns.computeIfAbsent(id, k -> getRandomCooldown());
		cooldown--;
		cooldowns.put(id, cooldown);

		if (cooldown > 0)
			return;

		trySpawnNear(player);
		cooldowns.put(id, getRandomCooldown());
	}

	public static void removePlayer(UUID uuid) {
		cooldowns.remove(uuid);
	}

	private static void trySpawnNear(ServerPlayer player) {
		ServerLevel level = (ServerLevel) player.m_9236_();

		int range = MIN_RANGE + RANDOM.nextInt(MAX_RANGE - MIN_RANGE);
		double angle = RANDOM.nextDouble() * 2 * Math.PI;

		int spawnX = player.m_20183_().m_123341_() + (int) (Math.cos(angle) * range);
		int spawnZ = player.m_20183_().m_123343_() + (int) (Math.sin(angle) * range);

		// find ground at that location
		int surfaceY = level.m_6924_(
				Heightmap.Types.MOTION_BLOCKING,
				spawnX, spawnZ);

		thePlayer mob = new thePlayer(entitiesreg.THEPLAYER.get(), level);

		// y is one above the MOTION_BLOCKING height of the chosen column; the constructor is used
		// directly, so no null case arises.
		mob.m_7678_(spawnX + 0.5, surfaceY + 1, spawnZ + 0.5,
				RANDOM.nextFloat() * 360f, 0f);

		mob.setAutoRespawning(player, true);
		level.m_7967_(mob);
	}

	private static int getRandomCooldown() {
		return MIN_COOLDOWN + RANDOM.nextInt(MAX_COOLDOWN - MIN_COOLDOWN);
	}
}

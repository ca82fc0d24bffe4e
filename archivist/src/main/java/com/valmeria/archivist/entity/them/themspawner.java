/*
 * Spawns them entities around players in the JAVA_FAR_LANDS dimension on a per-player countdown,
 * and records kills of them by players. tick counts a player's cooldown down on each call. At zero
 * it spawns one entity, unless the area within 80 blocks already holds the configured maximum.
 * Cooldowns and spawn counts stay in static maps until removePlayer clears them.
 */
package com.valmeria.archivist.entity.them;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.type.them;
import com.valmeria.archivist.events.archivistplayerdata;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="archivist",bus=Mod.EventBusSubscriber.Bus.FORGE)
public class themspawner {
    private static final int INITIAL_SPAWN_COUNT=2;
    private static final int MIN_RANGE=10;
    private static final int MAX_RANGE=30;
    private static final double THEM_COUNT_RADIUS=80.0;
    private static final Random RANDOM=new Random();
    private static final ConcurrentHashMap<UUID,Integer> cooldowns=new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID,Integer> spawnCounts=new ConcurrentHashMap<>();

    public static void tick(ServerPlayer player){
        if(!player.m_9236_().m_46472_().equals(RegistryHub.JAVA_FAR_LANDS))return;
        UUID id=player.m_20148_();
        // The first call seeds the configured cooldown and then subtracts one, so with a cooldown
        // of 200 the first spawn happens on the 200th call.
        int cd=cooldowns.computeIfAbsent(id,k->archivistconfig.getThemSpawnCooldown())-1;
        cooldowns.put(id,cd);
        if(cd>0)return;
        ServerLevel level=(ServerLevel)player.m_9236_();
        // Counts inside the player's bounding box grown by 80 in each direction, so the area is a
        // box, not a sphere.
        long count=level.m_45976_(them.class,player.m_20191_().m_82400_(THEM_COUNT_RADIUS)).size();
        if(count>=archivistconfig.getMaxThemPerPlayer()){
            // At the cap it retries sooner: half the cooldown, but never under 20. For example, a
            // cooldown of 30 gives 20.
            cooldowns.put(id,Math.max(20,archivistconfig.getThemSpawnCooldown()/2));
            return;
        }
        spawnThem(player);
        int spawned=spawnCounts.merge(id,1,Integer::sum);
        // after the first few spawns the cooldown is halved
        int next=spawned<INITIAL_SPAWN_COUNT?archivistconfig.getThemSpawnCooldown():Math.max(20,archivistconfig.getThemSpawnCooldown()/2);
        cooldowns.put(id,next);
    }
    public static void removePlayer(UUID uuid){cooldowns.remove(uuid);spawnCounts.remove(uuid);}
    private static void spawnThem(ServerPlayer player){
        ServerLevel level=(ServerLevel)player.m_9236_();
        // Distance is 10 to 29 blocks, since nextInt(20) never returns 20. The int casts then
        // truncate the offsets toward zero.
        int range=MIN_RANGE+RANDOM.nextInt(MAX_RANGE-MIN_RANGE);
        double angle=RANDOM.nextDouble()*2*Math.PI;
        int spawnX=player.m_20183_().m_123341_()+(int)(Math.cos(angle)*range);
        int spawnZ=player.m_20183_().m_123343_()+(int)(Math.sin(angle)*range);
        // Height is the player's block height, used unchanged.
        int spawnY=player.m_20183_().m_123342_();
        them entity=RegistryHub.THEM.get().m_20615_(level);
        if(entity==null)return;
        // The 0.5 offsets centre the entity on its block column, and the facing is a random yaw.
        entity.m_7678_(spawnX+0.5,spawnY,spawnZ+0.5,RANDOM.nextFloat()*360f,0f);
        entity.m_6710_(player);
        level.m_7967_(entity);
    }

    @SubscribeEvent
    public static void onThemDeath(LivingDeathEvent event){
        // A kill counts only when the damage source's entity is a server player on a server-side
        // level with player data. The kill is recorded under the fixed id, then synced.
        if(!(event.getEntity() instanceof them)){return;}
        if(event.getSource()==null){return;}
        if(!(event.getSource().m_7639_() instanceof Player)){return;}
        if(!(event.getSource().m_7639_() instanceof ServerPlayer)){return;}
        Player p=(Player)event.getSource().m_7639_();
        if(p.m_9236_().m_5776_()){return;}
        ServerPlayer serverPlayer=(ServerPlayer)p;
        archivistplayerdata data=archivistplayerdata.get(serverPlayer);
        if(data==null){return;}
        data.recordEntityKill("archivist:them");
        archivistplayerdata.sync(serverPlayer);
    }
}

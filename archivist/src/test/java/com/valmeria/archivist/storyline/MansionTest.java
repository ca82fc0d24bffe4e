package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.type.mansionDrawing;
import com.valmeria.archivist.entity.type.tina;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Mansion: the player's three drawings, and the tinas of the session, all of them killed, to the "Silence." reward. */
class MansionTest extends Story {
    static List<tina> sessionTinas(ServerLevel level, ServerPlayer p) {
        return level.m_6443_(tina.class, p.m_20191_().m_82400_(64), t -> p.m_20148_().equals(t.getOwnerUUID()));
    }

    /** Air at the feet and the head: nothing in the way of the eyes there. */
    static boolean open(ServerLevel level, BlockPos feet) {
        return level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_();
    }

    /** The java.util.Random that a plain RandomSource keeps. */
    static Random random(RandomSource source) throws ReflectiveOperationException {
        Field f = source.getClass().getDeclaredField("random");
        f.setAccessible(true);
        return (Random) f.get(source);
    }

    /** Seeds the level's random so that its next draws pass the test. */
    static void seedLevelRandom(ServerLevel level, Predicate<Random> nextDraws) throws ReflectiveOperationException {
        Story.seed(random(level.m_213780_()), nextDraws);
    }

    /** Ticks; a tina that joins a server level meanwhile has her own random seeded with 0 before her first tick. */
    static void tickSeedingTinas(int ticks) {
        Consumer<EntityJoinLevelEvent> seed = e -> {
            if (!(e.getEntity() instanceof tina t) || e.getLevel().m_5776_()) return;
            try {
                random(t.m_217043_()).setSeed(0L);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, seed);
        try {
            game.tick(ticks);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(seed);
        }
    }

    @Test
    void theDrawingsAreCollectedAndTheSessionsTinasKilledToSilence() throws ReflectiveOperationException {
        archivistconfig.setMansionTinaTarget(0); // no tina packs, which could kill the player before the session's come
        PlayerActions.changeDimension(game, RegistryHub.MANSION_DIM, 20.5, 65, 20.5);
        ServerPlayer p = game.player();
        ServerLevel mansion = game.level(RegistryHub.MANSION_DIM);
        List<mansionDrawing> drawings = mansion.m_6443_(mansionDrawing.class, new AABB(0, 0, 0, 64, 128, 64), d -> d.isOwnedBy(p));
        assertEquals(Set.of(0, 1, 2), drawings.stream().map(mansionDrawing::getDrawingType).collect(Collectors.toSet()));
        // The dog is drawn at one of its three spots.
        mansionDrawing dog = drawings.stream().filter(d -> d.getDrawingType() == 0).findFirst().orElseThrow();
        assertTrue(Set.of(new Vec3(10.5, 66.5, 10.5), new Vec3(15.5, 66.5, 20.5), new Vec3(8.5, 68.5, 15.5)).contains(dog.m_20182_()), dog.m_20182_().toString());

        // Collected by its owner: regeneration, its item, and gone the next tick.
        assertEquals(InteractionResult.SUCCESS, PlayerActions.interactEntity(game, dog, InteractionHand.MAIN_HAND));
        assertTrue(p.m_21023_(MobEffects.f_19605_));
        assertTrue(p.m_150109_().m_36063_(new net.minecraft.world.item.ItemStack(RegistryHub.DRAWING_DOG.get())), "the dog drawing's item");
        game.tick(1);
        assertFalse(dog.m_6084_());

        // 40 s after arrival, three tinas of the session 12 to 20 blocks around the player. Their spots come from the
        // level's random and may be inside a wall or another room, where a tina sees no one: seeded the tick before, the
        // first stands in the open in the player's room (the tile's corner room, inside its walls at x 28 and z 24).
        // Each tina's own random (her stroll, when she takes the player for target) is seeded as she joins: unseeded,
        // the first could stroll out of sight during her warmup (tinas walk through walls) and come late.
        game.tick(800 - 2);
        assertTrue(sessionTinas(mansion, p).isEmpty());
        seedLevelRandom(mansion, r -> {
            double angle = r.nextDouble() * Math.PI * 2.0;
            double dist = 12.0 + r.nextDouble() * 8.0;
            double x = p.m_20185_() + Math.cos(angle) * dist, z = p.m_20189_() + Math.sin(angle) * dist;
            return x > 1.5 && x < 27.5 && z > 1.5 && z < 23.5 && open(mansion, BlockPos.m_274561_(x, p.m_20186_(), z));
        });
        tickSeedingTinas(1);
        List<tina> tinas = sessionTinas(mansion, p);
        assertEquals(3, tinas.size());
        for (tina t : tinas) {
            double d = Math.hypot(t.m_20185_() - p.m_20185_(), t.m_20189_() - p.m_20189_());
            assertTrue(d >= 11.5 && d <= 20.5, "tina " + d + " blocks away");
        }
        // Past her warmup the first comes at the player and strikes. A drawing collected then stuns them all for 2 s: none
        // walks and no blow falls until it is over; then she strikes again.
        Story.tickUntil(game, 400, () -> p.m_21223_() < p.m_21233_());
        p.m_21153_(p.m_21233_());
        mansionDrawing sun = drawings.stream().filter(d -> d.getDrawingType() == 1).findFirst().orElseThrow();
        assertEquals(InteractionResult.SUCCESS, PlayerActions.interactEntity(game, sun, InteractionHand.MAIN_HAND));
        List<String> stunnedAt = tinas.stream().map(t -> t.m_20185_() + "," + t.m_20189_()).toList();
        game.tick(40);
        assertEquals(stunnedAt, tinas.stream().map(t -> t.m_20185_() + "," + t.m_20189_()).toList());
        assertEquals(p.m_21233_(), p.m_21223_());
        Story.tickUntil(game, 200, () -> p.m_21223_() < p.m_21233_());
        // The player kills them (with a weapon that kills in one hit); the last one brings the reward.
        p.m_21051_(Attributes.f_22281_).m_22100_(100.0);
        for (tina t : tinas.subList(0, 2)) assertTrue(PlayerActions.attack(game, t));
        game.tick(1);
        assertFalse(Story.received(game, "Silence."));
        assertTrue(PlayerActions.attack(game, tinas.get(2)));
        game.tick(1);
        assertTrue(Story.received(game, "Silence."));

        // Back another time, the player dies before the tinas come and is sent back in: they still come.
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
        PlayerActions.changeDimension(game, RegistryHub.MANSION_DIM, 20.5, 65, 20.5);
        game.tick(100);
        PlayerActions.die(game);
        ServerPlayer back = PlayerActions.respawn(game);
        assertEquals(RegistryHub.MANSION_DIM, back.m_9236_().m_46472_());
        game.tick(700);
        assertEquals(3, sessionTinas(mansion, back).size());
    }
}

/*
 * Hooks Forge events that change the world. A rare scream plays when a player breaks wood or
 * stone. Players take no fall damage in any dimension whose key namespace is archivist. Explosions
 * are blocked in the childhood home. Listed animals joining one level get cannibal goals. In the
 * mansion dimension the effect is kept topped up so it never lapses. Each handler stands alone;
 * the only shared state is the Random used for the break roll.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.ai.cannibalgoal;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.PolarBear;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Events that happen to/within the world.
 *
 * This hub consolidates:
 *   - Fall damage cancel    → archivist dims (players take no fall damage)
 *   - Explosion cancel      → childhood home
 *   - Mansion darkness      → mansion dim, a persistent Darkness
 *   - Cannibalism           → overworld animals get cannibal goals
 *   - Break noise           → rare scream on wood/stone breaks
 */
@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WorldEventHub {

    private static final Random RANDOM = new Random();

    // ================================================================
    // BLOCK BREAK NOISE
    // ================================================================

    /**
     * Rare chance to play scream1 when a player breaks a wood/stone block.
     * Skipped entirely if MuteLoudSounds is true.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (((Level) event.getLevel()).m_5776_()) return;
        // Only breaks by a ServerPlayer count, since the sound is played through that player.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        BlockState state = event.getState();

        boolean isWood = state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13090_)
                || state.m_204336_(BlockTags.f_13097_)
                || state.m_204336_(BlockTags.f_13096_);

        boolean isStone = state.m_204336_(BlockTags.f_13061_)
                || state.m_204336_(BlockTags.f_13091_)
                || state.m_204336_(BlockTags.f_144262_)
                || state.m_204336_(BlockTags.f_144258_)
                || state.m_204336_(BlockTags.f_13043_)
                || state.m_204336_(BlockTags.f_144259_);

        if (!isWood && !isStone) return;
        // Passes only when nextInt returns 0, a 1 in 1000 chance per wood or stone break; the mute
        // setting is read after the roll, so it stops the sound without changing how RANDOM is
        // drawn.
        if (RANDOM.nextInt(1000) != 0) return;
        if (archivistconfig.isMuteLoudSounds()) return;

        player.m_6330_(
                RegistryHub.SCREAM1.get(),
                SoundSource.HOSTILE,
                archivistconfig.getHostileVolume(),
                1.0f
        );
    }

    // ================================================================
    // FALL DAMAGE CANCEL — archivist dims
    // ================================================================

    /**
     * Cancels all fall damage for players in archivist dims.
     * Mobs are unaffected — this only fires for Player entities.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        // Matching on the namespace of the dimension key covers every archivist:<path> dimension
        // with no fixed list to keep in sync.
        String namespace = event.getEntity().m_9236_().m_46472_().m_135782_().m_135827_();
        if ("archivist".equals(namespace)) event.setCanceled(true);

    }

    @SubscribeEvent
    public static void onExplosionStart(ExplosionEvent.Start event) {
    Level level = event.getLevel();
    // Cancelling at Start stops the explosion before it touches blocks or entities; other
    // dimensions are unaffected.
    if (level.m_46472_().equals(RegistryHub.CHILDHOOD_HOME)) {
        event.setCanceled(true);
    }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof Animal animal)) return;
        if (!event.getLevel().m_46472_().equals(Level.f_46428_)) return;
        // Ten species qualify; any other Animal subclass, such as a Goat, returns here unchanged.
        if (!(animal instanceof Wolf)
                && !(animal instanceof Fox)
                && !(animal instanceof PolarBear)
                && !(animal instanceof Cow)
                && !(animal instanceof Sheep)
                && !(animal instanceof Pig)
                && !(animal instanceof Chicken)
                && !(animal instanceof Rabbit)
                && !(animal instanceof Horse)
                && !(animal instanceof Llama)) return;
        // Join fires again when the same entity is loaded back in, so this scan of f_21345_ for an
        // existing cannibalgoal.attack stops both goals being added twice; checking only the
        // attack goal works because the pair is always added together below.
        boolean alreadyHasGoal = animal.f_21345_.m_148105_().stream()
                .anyMatch(w -> w.m_26015_() instanceof cannibalgoal.attack);
        if (alreadyHasGoal) return;
        animal.f_21346_.m_25352_(1, new cannibalgoal(animal, true, false));
        animal.f_21345_.m_25352_(3, new cannibalgoal.attack(animal, 1.2, true));
    }

    // ====================================================================
// MANSION DIM — DARKNESS REFRESH
// ====================================================================

/**
 * Checks Darkness every 200 ticks (10 seconds) in the mansion dim and
 * reapplies it when it is running low, keeping it rolling permanently.
 */
@SubscribeEvent
public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    if (event.phase != TickEvent.Phase.END) return;
    if (!(event.player instanceof ServerPlayer player)) return;
    if (!player.m_9236_().m_46472_().equals(RegistryHub.MANSION_DIM)) return;
    if (player.f_19797_ % 200 != 0) return;
    MobEffectInstance current =
        player.m_21124_(MobEffects.f_216964_);
    // A fresh 240-tick effect has about 40 ticks left at the next check 200 ticks later, which is
    // under 220, so it is renewed before it runs out. An effect from elsewhere with 220 or more
    // ticks left is not touched.
    if (current == null || current.m_19557_() < 220) {
        player.m_7292_(new MobEffectInstance(
            MobEffects.f_216964_,
            240, 1, false, false, false));
    }
}

}

/*
 * Stalks the nearest player whose m_5833_ check is false within detectionRange. Each tick the host
 * faces the player. If the player looks straight at it, the host stops and counts freeze ticks.
 * Otherwise it closes in until it reaches an effective stalk distance that shrinks with terror and
 * for runners or hiders. Chase speed rises with terror and gets a burst after a long stare.
 * freezeTicks carries the stare length from the watched branch into the speed calculation.
 */
package com.valmeria.archivist.entity.ai;

import com.valmeria.archivist.entity.separateones.shadow;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.progression;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class stalkingbehavior extends Goal {
    private final PathfinderMob host;
    private final double detectionRange;
    private final double stalkDistance;
    private final double baseSpeed;

    //dot product threshold for the player looking at the host
    private static final double LOOK_THRESHOLD = 0.97;

    private Player targetPlayer = null;
    /**
     * consecutive ticks spent being watched; getEffectiveSpeed reads it before it is cleared.
     */
    private int freezeTicks = 0;

    public stalkingbehavior(PathfinderMob host, double detectionRange, double stalkDistance, double baseSpeed) {
        this.host           = host;
        this.detectionRange = detectionRange;
        this.stalkDistance  = stalkDistance;
        this.baseSpeed      = baseSpeed;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (host instanceof shadow sh && sh.isOutOfBounds()) return false;
        Player nearest = host.m_9236_().m_45930_(host, detectionRange);
        if (nearest != null && !nearest.m_5833_()) {
            targetPlayer = nearest;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return targetPlayer != null
                && !targetPlayer.m_5833_()
                && host.m_20280_(targetPlayer) <= detectionRange * detectionRange * 1.5;
    }

    @Override
    public void m_8041_() {
        targetPlayer = null;
        freezeTicks  = 0;
        host.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (targetPlayer == null) return;

        host.m_21563_().m_24960_(targetPlayer, 30f, 30f);

        boolean playerIsLooking = isPlayerLookingAt(targetPlayer);

        if (playerIsLooking) {
            //stop
            host.m_21573_().m_26573_();
            freezeTicks++;
        } else {
            double effectiveStalkDist = getEffectiveStalkDistance(targetPlayer);
            double distSq = host.m_20280_(targetPlayer);

            if (distSq > effectiveStalkDist * effectiveStalkDist) {
                // getEffectiveSpeed runs before freezeTicks is cleared below, so a burst from a
                // long stare applies to the first chase order after the player looks away; later
                // ticks see 0.
                double speed = getEffectiveSpeed(targetPlayer);
                host.m_21573_().m_5624_(targetPlayer, speed);
            } else {
                //in range
                host.m_21573_().m_26573_();
            }
            freezeTicks = 0;
        }
    }

    /*
    true when the player is looking directly at this entity.
     */
    private boolean isPlayerLookingAt(Player player) {
        Vec3 eyePos    = player.m_146892_();
        Vec3 lookVec   = player.m_20154_();
        Vec3 toEntity  = host.m_146892_().m_82546_(eyePos).m_82541_();
        return lookVec.m_82526_(toEntity) > LOOK_THRESHOLD;
    }

    /*
    how close to stalk based on terror and behavior pattern.
     */
    private double getEffectiveStalkDistance(Player player) {
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return stalkDistance;

        var  pattern = data.getBehaviorPattern();
        int  terror  = data.getTerrorLevel();
        double dist  = stalkDistance;

        // example: stalkDistance 10, RUNNER, terror 80 gives 10 * 0.75 * (1 - 0.6 * 0.5) = 5.25.
        if (pattern == progression.playerbehaviorpattern.RUNNER || pattern == progression.playerbehaviorpattern.HIDER) {
            dist *= 0.75;
        }

        if (terror >= 60) {
            // at terror 100 the factor is 0.4; higher terror keeps shrinking it and can turn it
            // negative, which the 2.0 floor below catches.
            double boldnessFactor = 1.0 - 0.6 * ((terror - 60) / 40.0);
            dist *= boldnessFactor;
        }

        return Math.max(2.0, dist);
    }

/*
speed grows after being watched for a while and with terror.
 */
    private double getEffectiveSpeed(Player player) {
        archivistplayerdata data = archivistplayerdata.get(player);
        if (data == null) return baseSpeed;

        int terror = data.getTerrorLevel();
        double speed = baseSpeed;

        if (freezeTicks > 40) {
            // example: baseSpeed 1.0, freezeTicks 80 and terror 40 give 1.0 * 2.5 + 0.2 = 2.7,
            // under the 3.0x cap.
            speed *= 1.5 + freezeTicks / 80.0;
        }

        speed += terror / 200.0;
        return Math.min(speed, baseSpeed * 3.0);
    }
}

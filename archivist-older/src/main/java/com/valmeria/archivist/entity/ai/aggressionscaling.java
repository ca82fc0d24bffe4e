/*
 * Scales a mob's movement speed and follow range from the terror level and behavior pattern stored
 * for the player that m_45930_ returns within 64 blocks. update is the entry point. It stops early
 * when the level's m_5776_ flag is set or when no player or player data is found. Otherwise it
 * hands terror and pattern to the two apply methods, and each one reads the default registered for
 * the mob's type, multiplies it and writes it back. scaledInterval stands apart and maps terror
 * onto a tick interval for callers.
 */
package com.valmeria.archivist.entity.ai;

import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.progression;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;

public class aggressionscaling {

    /*
    update the passed mob's aggression based on terror level of nearest player.
     */
    public static void update(PathfinderMob entity) {
        if (entity.m_9236_().m_5776_()) return;

        Player nearest = entity.m_9236_().m_45930_(entity, 64);
        // with no player or no data, both attributes keep whatever value was written last.
        if (nearest == null) return;

        archivistplayerdata data = archivistplayerdata.get(nearest);
        if (data == null) return;

        int terror = data.getTerrorLevel();
        
        var pattern = data.getBehaviorPattern();
        
        applySpeed(entity, terror, pattern);
        applyFollowRange(entity, terror, pattern);
    }

    /*
    the speed scaling.
     */
    private static void applySpeed(PathfinderMob entity, int terror, progression.playerbehaviorpattern pattern) {
        AttributeInstance speedAttr = entity.m_21051_(Attributes.f_22279_);
        if (speedAttr == null) return;
        
        // starts from the type's registered default rather than the live value, so repeated
        // updates overwrite the attribute instead of compounding.
        double baseSpeed = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) entity.m_6095_()).m_22245_(Attributes.f_22279_);
        double terrorMult = 1.0 + (terror / 100.0) * 0.8;
        // covers every pattern with no default, so a new pattern constant needs a case here.
        // example: terror 50 with AGGRESSIVE gives 1.4 * 1.2 = 1.68x base.
        double patternMult = switch (pattern) {
            case AGGRESSIVE -> 1.2;
            case RUNNER     -> 1.1;
            case HIDER      -> 0.7;
            case OBSERVER   -> 0.9;
            case PASSIVE    -> 0.8;
            case MIXED      -> 1.0;
        };
        
        // The result is capped at 3.5x the base value registered for the entity's type.
        double finalSpeed = Math.min(baseSpeed * terrorMult * patternMult, baseSpeed * 3.5);
        speedAttr.m_22100_(finalSpeed);
    }

    /*
    the follow range scaling.
     */
    private static void applyFollowRange(PathfinderMob entity, int terror, progression.playerbehaviorpattern pattern) {
        AttributeInstance rangeAttr = entity.m_21051_(Attributes.f_22277_);
        if (rangeAttr == null) return;
        
        double baseRange = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) entity.m_6095_()).m_22245_(Attributes.f_22277_);
        // example: terror 100 with RUNNER gives 1.5 * 1.3 = 1.95x base range, under the 3.0x cap
        // below.
        double terrorMult = 1.0 + (terror / 100.0) * 0.5;
        double patternMult = switch (pattern) {
            case AGGRESSIVE -> 0.9;
            case RUNNER     -> 1.3;
            case HIDER      -> 1.2;
            default         -> 1.0;
        };
        
        rangeAttr.m_22100_(Math.min(baseRange * terrorMult * patternMult, baseRange * 3.0));
    }

    /*
    scaled interval for ticks, decreasing as terror rises.
     */
    public static int scaledInterval(int terror, int minInterval, int maxInterval) {
        // t is clamped to 0..1, so terror below 0 gives maxInterval and terror above 100 gives
        // minInterval. example: terror 25, min 20, max 100 gives 100 - 0.25 * 80 = 80, and the
        // cast drops any fraction.
        float t = Math.max(0f, Math.min(1f, terror / 100f));
        return (int)(maxInterval - t * (maxInterval - minInterval));
    }
}

/*
 * Keeps a mob on the nearest player whose m_5833_ check is false within detectionRange and moves
 * it by a strategy that follows how that player behaves. Every tick only advances a counter. Once
 * every 40 ticks the goal reads the player's stored data, maps the behavior pattern (and terror,
 * for MIXED) to a Strategy, stores it in currentStrategy and issues one movement order or
 * teleport. Between updates, the last navigation order keeps running. targetPlayer,
 * currentStrategy and ticksSinceUpdate are shared across ticks, and m_8041_ clears the first two.
 */
package com.valmeria.archivist.entity.ai;

import com.valmeria.archivist.entity.separateones.shadow;
import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.progression;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class playerpattern extends Goal {
    private final PathfinderMob host;
    private final double detectionRange;

    //the strat options
    public enum Strategy {
        NONE,
        CIRCLE,
        INTERCEPT,
        AMBUSH,
        FLANK,
        SHADOW
    }

    private Player targetPlayer = null;
    private Strategy currentStrategy = Strategy.NONE;
    /**
     * m_8041_ does not reset this, so after a restart the first update can arrive sooner than 40
     * ticks.
     */
    private int ticksSinceUpdate = 0;
    private static final int UPDATE_INTERVAL = 40;

    public playerpattern(PathfinderMob host, double detectionRange) {
        this.host = host;
        this.detectionRange = detectionRange;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public Strategy getCurrentStrategy() {
        return currentStrategy;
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
        // continues out to 1.5 times the squared detection range, about 1.22 times the range; a
        // range of 16 gives 384 squared, roughly 19.6 blocks.
        return targetPlayer != null
                && !targetPlayer.m_5833_()
                && host.m_20280_(targetPlayer) <= detectionRange * detectionRange * 1.5;
    }

    @Override
    public void m_8041_() {
        targetPlayer = null;
        currentStrategy = Strategy.NONE;
    }

    @Override
    public boolean m_183429_() {
        return true; // tick every game tick
    }

    @Override
    public void m_8037_() {
        if (targetPlayer == null) return;
        ticksSinceUpdate++;
        if (ticksSinceUpdate < UPDATE_INTERVAL) return;
        ticksSinceUpdate = 0;

        archivistplayerdata data = archivistplayerdata.get(targetPlayer);
        if (data == null) return;

        var pattern = data.getBehaviorPattern();
        currentStrategy = pickStrategy(pattern, data.getTerrorLevel());
        executeStrategy(currentStrategy);
    }

    private Strategy pickStrategy(progression.playerbehaviorpattern pattern, int terror) {
        // covers every pattern with no default; MIXED gives SHADOW at terror 50 and above and NONE
        // below.
        return switch (pattern) {
            case AGGRESSIVE -> Strategy.CIRCLE;
            case RUNNER     -> Strategy.INTERCEPT;
            case HIDER      -> Strategy.AMBUSH;
            case OBSERVER   -> Strategy.FLANK;
            case PASSIVE    -> Strategy.SHADOW;
            case MIXED      -> terror >= 50 ? Strategy.SHADOW : Strategy.NONE;
        };
    }

    private void executeStrategy(Strategy strategy) {
        if (targetPlayer == null) return;

        switch (strategy) {
            case CIRCLE     -> executeCircle();
            case INTERCEPT  -> executeIntercept();
            case AMBUSH     -> executeAmbush();
            case FLANK      -> executeFlank();
            case SHADOW     -> executeShadow();
            // NONE issues no order, so the host keeps its previous path.
            default         -> {}
        }
    }

    private void executeCircle() {
        Vec3 playerPos = targetPlayer.m_20182_();
        Vec3 hostPos = host.m_20182_();

        // circle at 8-block radius
        Vec3 toPlayer = playerPos.m_82546_(hostPos).m_82541_();
        // rotates the horizontal part of toPlayer by 90 degrees, giving a flat sideways vector.
        Vec3 perp = new Vec3(-toPlayer.f_82481_, 0, toPlayer.f_82479_);
        double orbitRadius = 8.0;
        double orbitSpeed = 0.8;

        // the point is 8 blocks from the player on the host's side, shifted 3 sideways; it is
        // recomputed from the new host position at each update, which carries the host around the
        // player. toPlayer keeps its vertical part, so the point's height shifts as well.
        Vec3 orbitTarget = playerPos
                .m_82549_(toPlayer.m_82490_(-orbitRadius))
                .m_82549_(perp.m_82490_(3.0));

        host.m_21573_().m_26519_(orbitTarget.f_82479_, orbitTarget.f_82480_, orbitTarget.f_82481_, orbitSpeed);
    }

    private void executeIntercept() {
        if (!(host.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 playerVel = targetPlayer.m_20184_();
        Vec3 playerPos = targetPlayer.m_20182_();

        // predict player's position 3 seconds ahead
        Vec3 predictedPos = playerPos.m_82549_(playerVel.m_82490_(60));
        // the cast truncates toward zero, so negative coordinates round up, e.g. -3.7 becomes -3.
        // example: a player at x 10 moving 0.2 per tick predicts x 22.
        int px = (int)predictedPos.f_82479_;
        int pz = (int)predictedPos.f_82481_;
        // the height comes from the MOTION_BLOCKING heightmap at the predicted column.
        int py = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING, px, pz);

        // only teleport if far enough
        double distToPredict = host.m_20182_().m_82554_(new Vec3(px, py, pz));
        if (distToPredict > 6.0) {
            // the +0.5 centres the host on the block, while the distance check above measured to
            // the block corner.
            host.m_6021_(px + 0.5, py, pz + 0.5);
        }
    }

    private void executeAmbush() {
        Vec3 playerPos = targetPlayer.m_20182_();
        net.minecraft.core.BlockPos bestPos = null;
        int lowestLight = Integer.MAX_VALUE;

        // try 8 random spots around player for the darkest one
        for (int attempt = 0; attempt < 8; attempt++) {
            // the angle spans a full turn and dist runs from 4 to 12 blocks; each sample sits on
            // the heightmap surface.
            double angle = host.m_217043_().m_188500_() * Math.PI * 2;
            double dist = 4.0 + host.m_217043_().m_188500_() * 8.0;
            int sx = (int)(playerPos.f_82479_ + Math.cos(angle) * dist);
            int sz = (int)(playerPos.f_82481_ + Math.sin(angle) * dist);
            int sy = host.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, sx, sz);
            BlockPos candidate = new BlockPos(sx, sy, sz);

            int light = host.m_9236_().m_45517_(LightLayer.BLOCK, candidate);
            // strict less-than keeps the first of equally dark spots; the first attempt always
            // sets bestPos, because any light value is below Integer.MAX_VALUE.
            if (light < lowestLight) {
                lowestLight = light;
                bestPos = candidate;
            }
        }

        if (bestPos != null) {
            host.m_21573_().m_26519_(bestPos.m_123341_(), bestPos.m_123342_(), bestPos.m_123343_(), 0.6);
        }
    }

    private void executeFlank() {
        Vec3 playerLook = targetPlayer.m_20154_();
        Vec3 playerPos = targetPlayer.m_20182_();
        // position 6 blocks behind the player
        Vec3 behindPlayer = playerPos.m_82546_(playerLook.m_82490_(6.0));
        host.m_21573_().m_26519_(behindPlayer.f_82479_, behindPlayer.f_82480_, behindPlayer.f_82481_, 0.9);
    }

    private void executeShadow() {
        Vec3 playerPos = targetPlayer.m_20182_();
        Vec3 hostPos = host.m_20182_();
        Vec3 toPlayer = playerPos.m_82546_(hostPos).m_82541_();
        // example: a detection range of 16 places the host 14.4 blocks from the player on its own
        // side, inside the range that keeps the goal running.
        double shadowDist = detectionRange * 0.9;

        Vec3 shadowPos = playerPos.m_82546_(toPlayer.m_82490_(shadowDist));
        host.m_21573_().m_26519_(shadowPos.f_82479_, shadowPos.f_82480_, shadowPos.f_82481_, 0.5);
    }
}

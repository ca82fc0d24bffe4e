/*
 * Links mobs of type them within one dimension. A mob with a player target spreads it to others
 * within ALERT_RADIUS, and an idle mob adopts a nearby ally's player target. Each instance built
 * on a server level adds its mob to a static registry of weak references keyed by the dimension id
 * string. The goal fires on every CHECK_INTERVAL-th poll, and because m_8045_ returns false, each
 * firing is a single m_8056_ step.
 */
package com.valmeria.archivist.entity.them.ai;

import com.valmeria.archivist.entity.type.them;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class themgroupalert extends Goal {
    private static final float ALERT_RADIUS = 64.0F;
    private static final int CHECK_INTERVAL = 10;

    private static final Map<String, List<WeakReference<them>>> registry = new ConcurrentHashMap<>();

    private final them mob;
    private int timer = 0;

    public themgroupalert(them mob) {
        this.mob = mob;
        // Client-side copies stay out: in a single-player game both sides share this registry.
        if (!mob.m_9236_().m_5776_()) register(mob);
    }

    public static void register(them entity) {
        String key = getDimKey(entity);
        // The lists are synchronized wrappers: single calls lock themselves, but any iteration
        // must hold the list's lock.
        registry.computeIfAbsent(key, dimKey -> Collections.synchronizedList(new ArrayList<>()))
                .add(new WeakReference<>(entity));
    }

    public static void unregister(them entity) {
        String key = getDimKey(entity);
        List<WeakReference<them>> list = registry.get(key);
        if (list == null) return;
        list.removeIf(ref -> {
            them listed = ref.get();
            // Also purges references whose mob has already been collected.
            return listed == null || listed == entity;
        });
    }

    private static String getDimKey(them entity) {
        return entity.m_9236_().m_46472_().m_135782_().toString();
    }

    public static void broadcastSpotted(them spotter, Player player) {
        String key = getDimKey(spotter);
        List<WeakReference<them>> list = registry.get(key);
        if (list == null) return;

        list.removeIf(entry -> entry.get() == null || !entry.get().m_6084_());

        List<them> nearby = new ArrayList<>();
        synchronized (list) {
            for (WeakReference<them> ref : list) {
                them t = ref.get();
                // 64 * 64 = 4096 is compared against m_20280_, and the spotter itself passes at
                // distance zero.
                if (t != null && t.m_6084_()
                        && t.m_20280_(spotter) < (double) (ALERT_RADIUS * ALERT_RADIUS)) {
                    nearby.add(t);
                }
            }
        }

        int count = nearby.size();
        for (int i = 0; i < count; i++) {
            them t = nearby.get(i);
            // Existing targets are kept; only idle mobs take the spotted player.
            if (t.m_5448_() == null) {
                t.m_6710_(player);
            }
            // Spreads the group around a circle: with 4 mobs the offsets are 0, pi/2, pi and
            // 3pi/2, including mobs that kept their own target.
            double angleOffset = (2.0D * Math.PI / Math.max(1, count)) * i;
            t.setApproachAngleOffset(angleOffset);
        }
    }

    @Override
    public boolean m_8036_() {
        if (!(mob.m_9236_() instanceof ServerLevel)) return false;
        timer++;
        // The timer only grows while polled and is reset in m_8056_, so the goal fires on every
        // tenth poll.
        return timer >= CHECK_INTERVAL;
    }

    @Override
    public boolean m_8045_() { return false; }

    @Override
    public void m_8056_() {
        timer = 0;
        if (mob.m_5448_() instanceof Player p) {
            broadcastSpotted(mob, p);
            return;
        }
        String key = getDimKey(mob);
        List<WeakReference<them>> list = registry.get(key);
        if (list == null) return;
        List<WeakReference<them>> snapshot;
        synchronized (list) {
            // Copies the list under the lock so the entity calls in the loop run without holding
            // it.
            snapshot = new ArrayList<>(list);
        }
        for (WeakReference<them> ref : snapshot) {
            them t = ref.get();
            if (t == null || t == mob || !t.m_6084_()) continue;
            if (t.m_20280_(mob) > (double) (ALERT_RADIUS * ALERT_RADIUS)) continue;
            if (t.m_5448_() instanceof Player p) {
                mob.m_6710_(p);
                // Takes the first qualifying ally's player in registry order, not the closest one.
                break;
            }
        }
    }
}

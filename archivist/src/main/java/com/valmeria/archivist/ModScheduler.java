/*
 * Delays Runnables by a count of server ticks, either per player UUID or globally. Callers on any
 * thread only add to the concurrent ingestion queues. At the end of each server tick the handler
 * moves those into the per-player and global deques, decrements every stored task once, and
 * removes and runs each one whose count reaches zero or below. A task that throws is logged and
 * the rest still run.
 */
package com.valmeria.archivist;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModScheduler {

    /**
     * Holds one deque per player in arrival order; a player's entry is dropped on the tick its
     * deque becomes empty.
     */
    private static final Map<UUID, Deque<ScheduledTask>> tasksByPlayer = new ConcurrentHashMap<>();
    private static final Deque<GlobalTask> globalTasks = new ArrayDeque<>();

    // Ingestion queues allow async caller threads to hand off tasks safely.
    // Only the tick thread drains these into the Deques above, so those stay non-concurrent.
    private static final Queue<Map.Entry<UUID, ScheduledTask>> incomingPlayerTasks = new ConcurrentLinkedQueue<>();
    private static final Queue<GlobalTask> incomingGlobalTasks = new ConcurrentLinkedQueue<>();

    /**
     * The task counts down from the first tick end after submission, so ticks = 3 runs at the
     * third tick end, and ticks of 1, 0 or less all run at the first.
     */
    public static void runDelayed(UUID playerUUID, int ticks, Runnable action) {
        incomingPlayerTasks.add(Map.entry(playerUUID, new ScheduledTask(ticks, action)));
    }

    public static void runDelayed(int ticks, Runnable action) {
        incomingGlobalTasks.add(new GlobalTask(ticks, action));
    }

    /**
     * Removes only tasks already moved into the per-player map; ones still waiting in the
     * ingestion queue are kept and run later.
     */
    public static void cancelAll(UUID playerUUID) {
        tasksByPlayer.remove(playerUUID);
    }

    public static void cancelAll() {
        tasksByPlayer.clear();
        globalTasks.clear();
        incomingPlayerTasks.clear();
        incomingGlobalTasks.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work happens only at END, so each task loses exactly one count per tick rather than one
        // per phase.
        if (event.phase != TickEvent.Phase.END) return;

        // Drain ingestion queues on the tick thread before processing them.
        Map.Entry<UUID, ScheduledTask> incoming;
        while ((incoming = incomingPlayerTasks.poll()) != null) {
            tasksByPlayer.computeIfAbsent(incoming.getKey(), k -> new ArrayDeque<>()).add(incoming.getValue());
        }
        GlobalTask incomingGlobal;
        while ((incomingGlobal = incomingGlobalTasks.poll()) != null) {
            globalTasks.add(incomingGlobal);
        }

        // Per-player tasks
        if (!tasksByPlayer.isEmpty()) {
            Iterator<Map.Entry<UUID, Deque<ScheduledTask>>> playerIt = tasksByPlayer.entrySet().iterator();
            while (playerIt.hasNext()) {
                Map.Entry<UUID, Deque<ScheduledTask>> entry = playerIt.next();
                UUID playerUUID = entry.getKey();
                Deque<ScheduledTask> tasks = entry.getValue();

                if (tasks.isEmpty()) {
                    playerIt.remove();
                    continue;
                }

                Iterator<ScheduledTask> taskIt = tasks.iterator();
                while (taskIt.hasNext()) {
                    ScheduledTask task = taskIt.next();
                    task.ticksRemaining--;
                    if (task.ticksRemaining <= 0) {
                        // The task is removed before it runs, so one that throws is not retried,
                        // and a runDelayed call from inside an action goes to an ingestion queue
                        // instead of the deque being iterated.
                        taskIt.remove();
                        try {
                            task.action.run();
                        } catch (Exception e) {
                            archivist.LOGGER.error("[ARCHIVIST] Scheduled task failed for player {}", playerUUID, e);
                        }
                    }
                }
                if (tasks.isEmpty()) {
                    playerIt.remove();
                }
            }
        }

        // Global tasks
        Iterator<GlobalTask> globalIt = globalTasks.iterator();
        while (globalIt.hasNext()) {
            GlobalTask task = globalIt.next();
            task.ticksRemaining--;
            if (task.ticksRemaining <= 0) {
                globalIt.remove();
                try {
                    task.action.run();
                } catch (Exception e) {
                    archivist.LOGGER.error("[ARCHIVIST] Global scheduled task failed", e);
                }
            }
        }
    }

    /**
     * Its count is changed only on the tick thread, so the field needs no synchronization.
     */
    private static class ScheduledTask {
        int ticksRemaining;
        final Runnable action;

        ScheduledTask(int ticks, Runnable action) {
            this.ticksRemaining = ticks;
            this.action = action;
        }
    }

    private static class GlobalTask {
        int ticksRemaining;
        final Runnable action;

        GlobalTask(int ticks, Runnable action) {
            this.ticksRemaining = ticks;
            this.action = action;
        }
    }
}

/*
 * Holds one player's progress and horror state: a day counter, triggered events and story flags, a
 * terror level kept between 0 and 100, counters for combat, movement, blocks and sleep, per-entity
 * and per-dimension tallies, boss flags, free-form string data and collected orb ids. Gameplay
 * code looks an instance up on the player's capability through get, then changes it through the
 * record, add, increment and set methods. getBehaviorPattern turns the combat counters into a
 * pattern. serializeNBT and deserializeNBT turn the whole state into one compound tag and back,
 * using matching key names. copy reuses that round trip, and sync sends the same tag to the owning
 * player's client in a playerDataSyncPacket.
 */
package com.valmeria.archivist.funnystuf;

import com.valmeria.archivist.network.packethandler;
import com.valmeria.archivist.network.playerDataSyncPacket;
import com.valmeria.archivist.progression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.network.PacketDistributor;

/**
 * all player progress, horror state, tracking... it all lives here
 **/
public class archivistplayerdata implements INBTSerializable<CompoundTag> {

    // ---- day number ----
    private int currentDay = 0;

    // ---- events ----
    private final Set<String> triggeredEvents = new HashSet<>();
    /**
     * getStoryFlag reads a flag that was never set as false. A flag set to false still keeps its
     * key, so it is saved and loaded like any other.
     */
    private final Map<String, Boolean> storyFlags = new HashMap<>();

    // ---- horror state ----
    private int terrorLevel = 0;

    // track how long player spent in each dimension
    private final Map<String, Long> dimensionTime = new HashMap<>();

    // ---- behavior tracking ----
    private int totalBlocksMoved = 0;
    /**
     * The attack, flee and hide counts add up to the denominator in getBehaviorPattern. The look
     * count is not part of that sum; it is only compared against it.
     */
    private int timesAttackedEntities = 0;
    private int timesFledFromEntities = 0;
    private int timesLookedAtEntities = 0;
    private int timesHiddenFromEntities = 0;
    private int blocksPlaced = 0;
    private int blocksBroken = 0;
    private int timesSlept = 0;

    // ---- entity interaction ----
    private final Map<String, Integer> entityKills = new HashMap<>();
    private int totalDeaths = 0;

    // ---- playtime ----
    private long totalPlaytime = 0;
    /**
     * Both start at 0 and change only through their setters; nothing in this class fills them in
     * on its own.
     */
    private long firstLogin = 0;
    private long lastLogin = 0;

    // ---- entity knowledge (tracking encounters) ----
    private final Map<String, Boolean> entitiesMet = new HashMap<>();
    /**
     * This counts every encounter, while entitiesMet only records that a type was met at least
     * once.
     */
    private final Map<String, Integer> entityEncounters = new HashMap<>();
    private final Map<String, Long> lastEntitySpawn = new HashMap<>();

    // ---- dimension tracking ----
    private final Set<String> dimensionsVisited = new HashSet<>();
    /**
     * This counts every entry, while dimensionsVisited holds each id only once.
     */
    private final Map<String, Integer> dimensionEntries = new HashMap<>();

    // ---- bosses ----
    private boolean toastBunnyKilled = false;
    private boolean evilHouseTriggered = false;
    private boolean labyrinthFlooded = false;

    // ---- custom data ----
    private final Map<String, String> customData = new HashMap<>();

    // ---- orbs ----
    private final Set<Integer> collectedOrbs = new HashSet<>();
    /**
     * Sets of int ids, so collecting the same orb id twice still leaves one entry.
     */
    private final Set<Integer> collectedXorOrbs = new HashSet<>();

    // ---- hope ----
    private int hopeMessageCount = 0;

    // ---- day --------
    public void incrementDay() {
        currentDay++;
    }

    public boolean hasTriggeredEvent(String eventId) {
        return triggeredEvents.contains(eventId);
    }

    public void triggerEvent(String eventId) {
        // The set ignores duplicates, so triggering an event again changes nothing and
        // hasTriggeredEvent stays true.
        triggeredEvents.add(eventId);
    }

    public boolean getStoryFlag(String flag) {
        return storyFlags.getOrDefault(flag, false);
    }

    public void setStoryFlag(String flag, boolean value) {
        storyFlags.put(flag, value);
    }

    public void recordEntityKill(String entityType) {
        // A type with no entry starts from 0, so the first kill stores 1 and the second stores 2.
        entityKills.put(entityType, entityKills.getOrDefault(entityType, 0) + 1);
    }

    public boolean hasVisitedDimension(String dimensionId) {
        return dimensionsVisited.contains(dimensionId);
    }

    public int getEntityKills(String entityType) {
        return entityKills.getOrDefault(entityType, 0);
    }

    public void recordEntityEncounter(String entityType) {
        entityEncounters.put(entityType, entityEncounters.getOrDefault(entityType, 0) + 1);
        // The met flag is only ever set to true here. After the first encounter of a type,
        // hasMetEntity returns true and the encounter count is at least 1.
        if (!entitiesMet.getOrDefault(entityType, false)) {
            entitiesMet.put(entityType, true);
        }
    }

    public boolean hasMetEntity(String entityType) {
        return entitiesMet.getOrDefault(entityType, false);
    }

    public void recordDimensionVisit(String dimensionId) {
        dimensionsVisited.add(dimensionId);
        // Entering the same dimension three times leaves one entry in the set and a count of 3 in
        // dimensionEntries.
        dimensionEntries.put(dimensionId, dimensionEntries.getOrDefault(dimensionId, 0) + 1);
    }

    public void addDimensionTime(String dimensionId, long ticks) {
        // Ticks add up per dimension id, starting from 0 for an id not seen before.
        dimensionTime.put(dimensionId, dimensionTime.getOrDefault(dimensionId, 0L) + ticks);
    }

    public progression.playerbehaviorpattern getBehaviorPattern() {
        // Example: 7 attacks, 2 flees and 1 hide give a total of 10, so the ratios are 0.7, 0.2
        // and 0.1.
        int totalCombatActions = timesAttackedEntities + timesFledFromEntities + timesHiddenFromEntities;

        // With no combat actions the result is PASSIVE, whatever the look count is. Returning here
        // also keeps the ratios below from dividing by zero.
        if (totalCombatActions == 0) {
            return progression.playerbehaviorpattern.PASSIVE;
        }

        float attackRatio = (float) timesAttackedEntities / totalCombatActions;
        float fleeRatio = (float) timesFledFromEntities / totalCombatActions;
        float hideRatio = (float) timesHiddenFromEntities / totalCombatActions;

        // The checks run in order and the first one that matches wins. The comparisons are strict,
        // so 6 attacks out of 10 (exactly 0.6) is not AGGRESSIVE. With 3 attacks, 6 flees and 1
        // hide, the flee ratio of 0.6 gives RUNNER.
        if (attackRatio > 0.6f) {
            return progression.playerbehaviorpattern.AGGRESSIVE;
        } else if (fleeRatio > 0.5f) {
            return progression.playerbehaviorpattern.RUNNER;
        } else if (hideRatio > 0.4f) {
            return progression.playerbehaviorpattern.HIDER;
        } else if (timesLookedAtEntities > totalCombatActions) {
            return progression.playerbehaviorpattern.OBSERVER;
        }

        return progression.playerbehaviorpattern.MIXED;
    }

    // ---- terror ----
    public int getTerrorLevel() {
        return terrorLevel;
    }

    public void increaseTerror(int amount) {
        // Capped at 100: at 95, increaseTerror(10) leaves 100.
        terrorLevel = Math.min(100, terrorLevel + amount);
    }

    public void decreaseTerror(int amount) {
        // Floored at 0: at 3, decreaseTerror(10) leaves 0.
        terrorLevel = Math.max(0, terrorLevel - amount);
    }

    // ---- day ----
    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int day) {
        currentDay = day;
    }

    public int getTotalDeaths() {
        return totalDeaths;
    }

    public void incrementDeaths() {
        totalDeaths++;
    }

    public long getTotalPlaytime() {
        return totalPlaytime;
    }

    public void addPlaytime(long ticks) {
        totalPlaytime += ticks;
    }

    public long getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(long time) {
        firstLogin = time;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(long time) {
        lastLogin = time;
    }

    // ---- bosses ----
    public boolean isToastBunnyKilled() {
        return toastBunnyKilled;
    }

    public void setToastBunnyKilled(boolean killed) {
        toastBunnyKilled = killed;
    }

    public boolean isEvilHouseTriggered() {
        return evilHouseTriggered;
    }

    public void setEvilHouseTriggered(boolean triggered) {
        evilHouseTriggered = triggered;
    }

    public boolean isLabyrinthFlooded() {
        return labyrinthFlooded;
    }

    public void setLabyrinthFlooded(boolean flooded) {
        labyrinthFlooded = flooded;
    }

    // ---- behavior getters/setters ----
    public int getBlocksMoved() {
        return totalBlocksMoved;
    }

    public void addBlocksMoved(int blocks) {
        totalBlocksMoved += blocks;
    }

    public void recordAttack() {
        timesAttackedEntities++;
    }

    public void recordFlee() {
        timesFledFromEntities++;
    }

    public void recordLook() {
        timesLookedAtEntities++;
    }

    public void recordHide() {
        timesHiddenFromEntities++;
    }

    public void recordBlockPlaced() {
        blocksPlaced++;
    }

    public void recordBlockBroken() {
        blocksBroken++;
    }

    public int getBlocksBroken() {
        return blocksBroken;
    }

    public int getBlocksPlaced() {
        return blocksPlaced;
    }

    public int getTimesSlept() {
        return timesSlept;
    }

    public void recordSleep() {
        timesSlept++;
    }

    // ---- custom data ----
    public String getCustomData(String key) {
        // Returns null for a key that was never set.
        return customData.get(key);
    }

    public void setCustomData(String key, String value) {
        customData.put(key, value);
    }

    // ---- orbs ----
    public java.util.Set<Integer> getCollectedOrbs() { return collectedOrbs; }
    /**
     * Like getCollectedOrbs, this returns the field itself. Ids that callers add or remove go
     * straight into the state that serializeNBT saves.
     */
    public java.util.Set<Integer> getCollectedXorOrbs() { return collectedXorOrbs; }

    // ---- hope ----
    public int getAndIncrementHopeMessageCount() { return hopeMessageCount++; }

    // ---- serialization ----
    @Override
    public CompoundTag serializeNBT() {
        // The key names written here must match the ones deserializeNBT reads. A key renamed on
        // only one side loads as missing.
        CompoundTag tag = new CompoundTag();

        // day
        tag.m_128405_("Day", currentDay);
        tag.m_128405_("TerrorLevel", terrorLevel);

        // events
        ListTag eventsTag = new ListTag();
        // Sets are written as lists of string tags in HashSet iteration order. Loading puts them
        // back into a set, so the order does not matter.
        triggeredEvents.forEach(event -> eventsTag.add(StringTag.m_129297_(event)));
        tag.m_128365_("TriggeredEvents", eventsTag);

        // story flags
        CompoundTag flagsTag = new CompoundTag();
        // Each map entry becomes one entry of a nested compound, keyed by the map key. Booleans,
        // ints, longs and strings each go into their own nested tag.
        storyFlags.forEach(flagsTag::m_128379_);
        tag.m_128365_("StoryFlags", flagsTag);

        // deaths & playtime
        tag.m_128405_("TotalDeaths", totalDeaths);
        tag.m_128356_("TotalPlaytime", totalPlaytime);
        tag.m_128356_("FirstLogin", firstLogin);
        tag.m_128356_("LastLogin", lastLogin);

        // entity kills
        CompoundTag killsTag = new CompoundTag();
        entityKills.forEach(killsTag::m_128405_);
        tag.m_128365_("EntityKills", killsTag);

        // entity encounters
        CompoundTag encountersTag = new CompoundTag();
        entityEncounters.forEach(encountersTag::m_128405_);
        tag.m_128365_("EntityEncounters", encountersTag);

        // entities met
        CompoundTag metTag = new CompoundTag();
        entitiesMet.forEach(metTag::m_128379_);
        tag.m_128365_("EntitiesMet", metTag);

        // dimensions
        ListTag dimsVisitedTag = new ListTag();
        dimensionsVisited.forEach(dim -> dimsVisitedTag.add(StringTag.m_129297_(dim)));
        tag.m_128365_("DimensionsVisited", dimsVisitedTag);

        CompoundTag dimEntriesTag = new CompoundTag();
        dimensionEntries.forEach(dimEntriesTag::m_128405_);
        tag.m_128365_("DimensionEntries", dimEntriesTag);

        // dimension time
        CompoundTag dimTimeTag = new CompoundTag();
        dimensionTime.forEach(dimTimeTag::m_128356_);
        tag.m_128365_("DimensionTime", dimTimeTag);

        // behavior tracking
        tag.m_128405_("BlocksMoved", totalBlocksMoved);
        tag.m_128405_("TimesAttacked", timesAttackedEntities);
        tag.m_128405_("TimesFled", timesFledFromEntities);
        tag.m_128405_("TimesLooked", timesLookedAtEntities);
        tag.m_128405_("TimesHidden", timesHiddenFromEntities);
        tag.m_128405_("BlocksPlaced", blocksPlaced);
        tag.m_128405_("BlocksBroken", blocksBroken);
        tag.m_128405_("TimesSlept", timesSlept);

        // bosses
        tag.m_128379_("ToastBunnyKilled", toastBunnyKilled);
        tag.m_128379_("EvilHouseTriggered", evilHouseTriggered);
        tag.m_128379_("LabyrinthFlooded", labyrinthFlooded);

        // custom data
        CompoundTag customTag = new CompoundTag();
        customData.forEach(customTag::m_128359_);
        tag.m_128365_("CustomData", customTag);

        // orbs
        ListTag collectedOrbsTag = new ListTag();
        // Orb ids are stored as int tags. deserializeNBT casts each element back to IntTag.
        collectedOrbs.forEach(i -> collectedOrbsTag.add(IntTag.m_128679_(i)));
        tag.m_128365_("CollectedOrbs", collectedOrbsTag);
        ListTag collectedXorOrbsTag = new ListTag();
        collectedXorOrbs.forEach(i -> collectedXorOrbsTag.add(IntTag.m_128679_(i)));
        tag.m_128365_("CollectedXorOrbs", collectedXorOrbsTag);
        // The hope counter is saved, so getAndIncrementHopeMessageCount keeps counting up across
        // saves instead of starting again at 0.
        tag.m_128405_("HopeMessageCount", hopeMessageCount);

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // day
        currentDay = tag.m_128451_("Day");
        terrorLevel = tag.m_128451_("TerrorLevel");

        // events
        if (tag.m_128441_("TriggeredEvents")) {
            ListTag eventsTag = tag.m_128437_("TriggeredEvents", 8);
            // Each collection is cleared only when its key is present. If deserializeNBT is called
            // on an existing instance and the tag lacks that key, the current contents are kept.
            triggeredEvents.clear();
            for (Tag eventTag : eventsTag) {
                // Each element of the list is read back as a string and added to the set, so
                // duplicates in the list collapse into one entry.
                triggeredEvents.add(eventTag.m_7916_());
            }
        }

        // story flags
        if (tag.m_128441_("StoryFlags")) {
            CompoundTag flagsTag = tag.m_128469_("StoryFlags");
            storyFlags.clear();
            for (String key : flagsTag.m_128431_()) {
                // The nested compound's keys become map keys again, restoring each stored flag.
                storyFlags.put(key, flagsTag.m_128471_(key));
            }
        }

        // deaths & playtime
        totalDeaths = tag.m_128451_("TotalDeaths");
        totalPlaytime = tag.m_128454_("TotalPlaytime");
        firstLogin = tag.m_128454_("FirstLogin");
        lastLogin = tag.m_128454_("LastLogin");

        // entity kills
        if (tag.m_128441_("EntityKills")) {
            CompoundTag killsTag = tag.m_128469_("EntityKills");
            entityKills.clear();
            for (String key : killsTag.m_128431_()) {
                // Kill counts come back as ints under the same entity type keys they were saved
                // with.
                entityKills.put(key, killsTag.m_128451_(key));
            }
        }

        // entity encounters
        if (tag.m_128441_("EntityEncounters")) {
            CompoundTag encountersTag = tag.m_128469_("EntityEncounters");
            entityEncounters.clear();
            for (String key : encountersTag.m_128431_()) {
                entityEncounters.put(key, encountersTag.m_128451_(key));
            }
        }

        // entities met
        if (tag.m_128441_("EntitiesMet")) {
            CompoundTag metTag = tag.m_128469_("EntitiesMet");
            entitiesMet.clear();
            for (String key : metTag.m_128431_()) {
                entitiesMet.put(key, metTag.m_128471_(key));
            }
        }

        // dimensions
        if (tag.m_128441_("DimensionsVisited")) {
            ListTag dimsVisitedTag = tag.m_128437_("DimensionsVisited", 8);
            dimensionsVisited.clear();
            for (Tag dimTag : dimsVisitedTag) {
                dimensionsVisited.add(dimTag.m_7916_());
            }
        }

        if (tag.m_128441_("DimensionEntries")) {
            CompoundTag dimEntriesTag = tag.m_128469_("DimensionEntries");
            dimensionEntries.clear();
            for (String key : dimEntriesTag.m_128431_()) {
                dimensionEntries.put(key, dimEntriesTag.m_128451_(key));
            }
        }

        // dimension time
        if (tag.m_128441_("DimensionTime")) {
            CompoundTag dimTimeTag = tag.m_128469_("DimensionTime");
            dimensionTime.clear();
            for (String key : dimTimeTag.m_128431_()) {
                // Dimension times are read back as longs, matching the long values serializeNBT
                // writes.
                dimensionTime.put(key, dimTimeTag.m_128454_(key));
            }
        }

        // behavior tracking
        totalBlocksMoved = tag.m_128451_("BlocksMoved");
        timesAttackedEntities = tag.m_128451_("TimesAttacked");
        timesFledFromEntities = tag.m_128451_("TimesFled");
        timesLookedAtEntities = tag.m_128451_("TimesLooked");
        timesHiddenFromEntities = tag.m_128451_("TimesHidden");
        blocksPlaced = tag.m_128451_("BlocksPlaced");
        blocksBroken = tag.m_128451_("BlocksBroken");
        timesSlept = tag.m_128451_("TimesSlept");

        // bosses
        toastBunnyKilled = tag.m_128471_("ToastBunnyKilled");
        evilHouseTriggered = tag.m_128471_("EvilHouseTriggered");
        labyrinthFlooded = tag.m_128471_("LabyrinthFlooded");

        // custom data
        if (tag.m_128441_("CustomData")) {
            CompoundTag customTag = tag.m_128469_("CustomData");
            customData.clear();
            for (String key : customTag.m_128431_()) {
                // String values are restored under their original keys. Keys not in the tag stay
                // absent, so getCustomData returns null for them.
                customData.put(key, customTag.m_128461_(key));
            }
        }

        // orbs
        if (tag.m_128441_("CollectedOrbs")) {
            ListTag orbsTag = tag.m_128437_("CollectedOrbs", 3);
            collectedOrbs.clear();
            // Each element is cast to IntTag and its int value is added. The list is requested
            // with the same element type that serializeNBT writes, which matches these casts.
            for (int i = 0; i < orbsTag.size(); i++) collectedOrbs.add(((IntTag) orbsTag.get(i)).m_7047_());
        }
        if (tag.m_128441_("CollectedXorOrbs")) {
            ListTag xorOrbsTag = tag.m_128437_("CollectedXorOrbs", 3);
            collectedXorOrbs.clear();
            for (int i = 0; i < xorOrbsTag.size(); i++) collectedXorOrbs.add(((IntTag) xorOrbsTag.get(i)).m_7047_());
        }
        // Restores the hope counter, so the next getAndIncrementHopeMessageCount returns the saved
        // value.
        hopeMessageCount = tag.m_128451_("HopeMessageCount");
    }

    public archivistplayerdata copy() {
        archivistplayerdata copy = new archivistplayerdata();
        // Copies by serializing this instance and loading the result into a fresh one. The copy
        // gets its own sets and maps, so later changes to either object do not reach the other.
        copy.deserializeNBT(this.serializeNBT());
        return copy;
    }

    // ---- capability helpers ----
    @Nullable
    public static archivistplayerdata get(Player player) {
        // Returns null when the player has no data under playerdataprovider.PLAYER_DATA, so
        // callers must check for null.
        return player.getCapability(playerdataprovider.PLAYER_DATA)
                .resolve()
                .orElse(null);
    }

    public static void sync(ServerPlayer player) {
        archivistplayerdata data = get(player);
        // A player with no data sends nothing.
        if (data == null) return;
        // Sends the whole serialized state to this one player only, on every call, no matter how
        // much of it changed.
        packethandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new playerDataSyncPacket(data.serializeNBT())
        );
    }
}

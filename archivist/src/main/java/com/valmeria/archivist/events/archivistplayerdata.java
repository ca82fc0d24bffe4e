/*
 * Keeps one player's saved progress: day and terror counters, story flags and triggered events,
 * entity and dimension statistics, orb and shrine collection progress, a saved inventory, and the
 * log and hint text shown as dimensions unlock. Event code changes it through small record,
 * increment and setter methods. Several getters hand out the live collections, so callers can
 * change them in place. serializeNBT and deserializeNBT turn the state into a CompoundTag under
 * fixed string keys and back. copy reuses that round trip, sync sends the serialized tag to the
 * given player, and get finds the instance through a player capability, so it can return null.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.events.library.playerdataprovider;
import com.valmeria.archivist.network.packethandler;
import com.valmeria.archivist.progression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * One instance per player, reached through get. Mutators do no locking, so it is meant to be
 * touched from the thread that runs the player's events.
 */
public class archivistplayerdata implements INBTSerializable<CompoundTag> {

    /**
     * Day counter. getCorruptionStage adds it to panelUseCount.
     */
    private int currentDay = 0;
    /**
     * Event ids that have fired. Being a set, firing the same id twice still stores it once.
     */
    private final Set<String> triggeredEvents = new HashSet<>();
    /**
     * A flag that was never set reads as false in getStoryFlag, the same as one stored as false.
     */
    private final Map<String, Boolean> storyFlags = new HashMap<>();
    /**
     * Held in 0..100 by increaseTerror and decreaseTerror. deserializeNBT assigns the stored value
     * without clamping.
     */
    private int terrorLevel = 0;

    /**
     * Accumulated ticks per dimension id, grown by addDimensionTime.
     */
    private final Map<String, Long> dimensionTime = new HashMap<>();

    private int totalBlocksMoved = 0;
    /**
     * The attack, flee and hide counters make up the combat total in getBehaviorPattern. The look
     * counter is compared against that total but is not part of it.
     */
    private int timesAttackedEntities = 0;
    private int timesFledFromEntities = 0;
    private int timesLookedAtEntities = 0;
    private int timesHiddenFromEntities = 0;
    private int blocksPlaced = 0;
    private int blocksBroken = 0;
    private int timesSlept = 0;

    /**
     * Kill counts keyed by entity type string. getThemKills reads one fixed key from this map.
     */
    private final Map<String, Integer> entityKills = new HashMap<>();
    private int totalDeaths = 0;
    private long totalPlaytime = 0;
    private long firstLogin = 0;
    private long lastLogin = 0;

    /**
     * Once an entity type is set to true here by recordEntityEncounter, nothing in this class sets
     * it back to false.
     */
    private final Map<String, Boolean> entitiesMet = new HashMap<>();
    private final Map<String, Integer> entityEncounters = new HashMap<>();
    private final Map<String, Long> lastEntitySpawn = new HashMap<>();

    /**
     * Set of dimension ids ever entered. dimensionEntries counts each entry separately.
     */
    private final Set<String> dimensionsVisited = new HashSet<>();
    private final Map<String, Integer> dimensionEntries = new HashMap<>();

    private boolean toastBunnyKilled = false;
    private boolean evilHouseTriggered = false;

    private final Map<String, String> customData = new HashMap<>();

    /**
     * Orb ids collected. Exposed live by getCollectedOrbs, and saved as lists of ints.
     */
    private final Set<Integer> collectedOrbs = new HashSet<>();
    private final Set<Integer> collectedXorOrbs = new HashSet<>();
    private int hopeMessageCount = 0;
    private int bedrockFarlandsGlitchCount = 0;
    private boolean himEncounterFired = false;
    private int panelUseCount = 0;

    /**
     * Shrine material counters. Each is capped by its increment method: 9 gold, 1 netherrack and 4
     * torches.
     */
    private boolean shrineBuilt = false;
    private int shrineGoldCollected = 0;
    private int shrineNetherrackCollected = 0;
    private int shrineTorchCollected = 0;

    /**
     * Null means no inventory is stored. serializeNBT then writes no key, and deserializeNBT
     * restores null when the key is absent.
     */
    private ListTag savedInventory = null;

    /**
     * Ordered and allowing duplicates. addDimensionUnlockLog appends the lore part here and the
     * hint part to hintEntries.
     */
    private final java.util.List<String> logEntries = new java.util.ArrayList<>();
    private final java.util.List<String> hintEntries = new java.util.ArrayList<>();

    /**
     * Dimensions the player may use. This is kept apart from dimensionsVisited, so a dimension can
     * be unlocked but not yet visited.
     */
    private final java.util.Set<String> unlockedDims = new java.util.HashSet<>();

    /**
     * Positions packed as comma-separated text, so the map can be saved with plain string values.
     */
    private final java.util.Map<String, String> lastDimensionPos = new java.util.HashMap<>();

    /**
     * Splits the text from formatDimensionLog: the part before the marker is lore, and the part
     * after it is the hint.
     */
    private static final String HINT_MARKER = "\nH:";

    public void incrementDay() { currentDay++; }

    public boolean hasTriggeredEvent(String eventId) { return triggeredEvents.contains(eventId); }
    /**
     * triggerEvent and markEventTriggered both add to the same set, so either call marks the event
     * as fired.
     */
    public void triggerEvent(String eventId) { triggeredEvents.add(eventId); }
    public void markEventTriggered(String eventId) { triggeredEvents.add(eventId); }

    public boolean getStoryFlag(String flag) { return storyFlags.getOrDefault(flag, false); }
    public void setStoryFlag(String flag, boolean value) { storyFlags.put(flag, value); }

    /**
     * Missing types start at 0, so the first kill stores 1.
     */
    public void recordEntityKill(String entityType) { entityKills.put(entityType, entityKills.getOrDefault(entityType, 0) + 1); }
    public boolean hasVisitedDimension(String dimensionId) { return dimensionsVisited.contains(dimensionId); }
    public int getEntityKills(String entityType) { return entityKills.getOrDefault(entityType, 0); }
    public int getThemKills() { return entityKills.getOrDefault("archivist:them", 0); }

    /**
     * Counts every encounter. The met flag is written only the first time, and after that it stays
     * true.
     */
    public void recordEntityEncounter(String entityType) {
        entityEncounters.put(entityType, entityEncounters.getOrDefault(entityType, 0) + 1);
        if (!entitiesMet.getOrDefault(entityType, false)) entitiesMet.put(entityType, true);
    }
    public boolean hasMetEntity(String entityType) { return entitiesMet.getOrDefault(entityType, false); }

    /**
     * Adds to the visited set, which ignores repeats, and also bumps the entry count. The third
     * entry into a dimension leaves one set element and a count of 3.
     */
    public void recordDimensionVisit(String dimensionId) {
        dimensionsVisited.add(dimensionId);
        dimensionEntries.put(dimensionId, dimensionEntries.getOrDefault(dimensionId, 0) + 1);
    }

    public void addDimensionTime(String dimensionId, long ticks) {
        dimensionTime.put(dimensionId, dimensionTime.getOrDefault(dimensionId, 0L) + ticks);
    }
    public long getDimensionTime(String dimensionId) { return dimensionTime.getOrDefault(dimensionId, 0L); }

    /**
     * Stores the three coordinates in the order the getter calls read them, for example
     * "-12,64,300". Negative values survive because only commas split the text.
     */
    public void setLastDimensionPos(String dimensionId, net.minecraft.core.BlockPos pos) {
        lastDimensionPos.put(dimensionId, pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_());
    }

    @Nullable
    public net.minecraft.core.BlockPos getLastDimensionPos(String dimensionId) {
        // Returns null if nothing was stored, if the text has other than three parts, or if a part
        // is not an integer.
        String packed = lastDimensionPos.get(dimensionId);
        if (packed == null) return null;
        String[] parts = packed.split(",");
        if (parts.length != 3) return null;
        try {
            // Rebuilds the position from the parts in the order setLastDimensionPos wrote them.
            return new net.minecraft.core.BlockPos(
                Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Classifies play style from the combat counters. Ratios are tested in a fixed order (attack,
     * then flee, then hide), so the first matching rule wins.
     */
    public progression.playerbehaviorpattern getBehaviorPattern() {
        int totalCombatActions = timesAttackedEntities + timesFledFromEntities + timesHiddenFromEntities;
        // With no combat actions, this return also prevents a division by zero below.
        if (totalCombatActions == 0) return progression.playerbehaviorpattern.PASSIVE;

        float attackRatio = (float) timesAttackedEntities / totalCombatActions;
        float fleeRatio = (float) timesFledFromEntities / totalCombatActions;
        float hideRatio = (float) timesHiddenFromEntities / totalCombatActions;

        // The thresholds are strict. With 7 attacks, 2 flees and 1 hide, attackRatio is 0.7, which
        // gives AGGRESSIVE. With 3, 3 and 4, hideRatio is exactly 0.4, which does not pass.
        if (attackRatio > 0.6f) return progression.playerbehaviorpattern.AGGRESSIVE;
        if (fleeRatio > 0.5f) return progression.playerbehaviorpattern.RUNNER;
        if (hideRatio > 0.4f) return progression.playerbehaviorpattern.HIDER;
        // Looks are not in the total. With 2 attacks, 2 flees, 2 hides and 7 looks, no ratio
        // passes, and 7 > 6 gives OBSERVER.
        if (timesLookedAtEntities > totalCombatActions) return progression.playerbehaviorpattern.OBSERVER;
        return progression.playerbehaviorpattern.MIXED;
    }

    public int getTerrorLevel() { return terrorLevel; }
    /**
     * Clamped at 100: a level of 95 raised by 10 becomes 100.
     */
    public void increaseTerror(int amount) { terrorLevel = Math.min(100, terrorLevel + amount); }
    /**
     * Clamped at 0: a level of 5 lowered by 20 becomes 0.
     */
    public void decreaseTerror(int amount) { terrorLevel = Math.max(0, terrorLevel - amount); }
    public int getCurrentDay() { return currentDay; }
    public void setCurrentDay(int day) { this.currentDay = day; }
    public int getTotalDeaths() { return totalDeaths; }
    public void incrementDeaths() { totalDeaths++; }
    public long getTotalPlaytime() { return totalPlaytime; }
    public void addPlaytime(long ticks) { totalPlaytime += ticks; }
    public long getFirstLogin() { return firstLogin; }
    public void setFirstLogin(long time) { firstLogin = time; }
    public long getLastLogin() { return lastLogin; }
    public void setLastLogin(long time) { lastLogin = time; }
    public boolean isToastBunnyKilled() { return toastBunnyKilled; }
    public void setToastBunnyKilled(boolean killed) { toastBunnyKilled = killed; }
    public boolean isEvilHouseTriggered() { return evilHouseTriggered; }

    public void addBlocksMoved(int blocks) { totalBlocksMoved += blocks; }
    public void recordAttack() { timesAttackedEntities++; }
    public void recordFlee() { timesFledFromEntities++; }
    public void recordLook() { timesLookedAtEntities++; }
    public void recordHide() { timesHiddenFromEntities++; }
    public void recordBlockPlaced() { blocksPlaced++; }
    public void recordBlockBroken() { blocksBroken++; }
    public int getBlocksBroken() { return blocksBroken; }
    public int getBlocksPlaced() { return blocksPlaced; }

    public int getTimesSlept() { return timesSlept; }
    public void recordSleep() { timesSlept++; }

    public String getCustomData(String key) { return customData.get(key); }
    public void setCustomData(String key, String value) { customData.put(key, value); }

    /**
     * Both orb getters return the live sets, so adding through them changes what serializeNBT
     * saves.
     */
    public java.util.Set<Integer> getCollectedOrbs() { return collectedOrbs; }
    public java.util.Set<Integer> getCollectedXorOrbs() { return collectedXorOrbs; }
    /**
     * Post-increment: the first call returns 0 and leaves the count at 1.
     */
    public int getAndIncrementHopeMessageCount() { return hopeMessageCount++; }

    /**
     * Pre-increment: the first call returns 1, the new value.
     */
    public int incrementBedrockFarlandsGlitchCount() { return ++bedrockFarlandsGlitchCount; }
    public int getBedrockFarlandsGlitchCount() { return bedrockFarlandsGlitchCount; }

    public boolean isHimEncounterFired() { return himEncounterFired; }
    public void setHimEncounterFired(boolean fired) { this.himEncounterFired = fired; }

    public int getPanelUseCount() { return panelUseCount; }
    public void incrementPanelUseCount() { panelUseCount++; }

    public boolean isShrineBuilt() { return shrineBuilt; }
    public void setShrineBuilt(boolean v) { shrineBuilt = v; }

    public int getShrineGoldCollected() { return shrineGoldCollected; }
    public int getShrineNetherrackCollected() { return shrineNetherrackCollected; }
    public int getShrineTorchCollected() { return shrineTorchCollected; }

    /**
     * Returns false and leaves the count unchanged once 9 gold is reached. Otherwise it counts one
     * more and returns true, so callers can tell whether the item was accepted.
     */
    public boolean incrementShrineGoldCollected() {
        if (shrineGoldCollected >= 9) return false;
        shrineGoldCollected++;
        return true;
    }
    /**
     * Only one netherrack is accepted. A second call returns false.
     */
    public boolean incrementShrineNetherrackCollected() {
        if (shrineNetherrackCollected >= 1) return false;
        shrineNetherrackCollected++;
        return true;
    }
    /**
     * Accepts up to 4 torches. The fifth call returns false.
     */
    public boolean incrementShrineTorchCollected() {
        if (shrineTorchCollected >= 4) return false;
        shrineTorchCollected++;
        return true;
    }

    @Nullable public ListTag getSavedInventory() { return savedInventory; }
    public void setSavedInventory(@Nullable ListTag inv) { this.savedInventory = inv; }

    /**
     * Returns the live list, so callers can read it or change it in place.
     */
    public java.util.List<String> getLogEntries() { return logEntries; }
    public void addLogEntry(String entry) { logEntries.add(entry); }

    public java.util.List<String> getHintEntries() { return hintEntries; }
    public void addHintEntry(String entry) { hintEntries.add(entry); }

    /**
     * Unknown names yield empty text, and the method then records nothing. Each call appends
     * again, so unlocking the same dimension twice logs it twice.
     */
    public void addDimensionUnlockLog(String dimensionName) {
        String full = formatDimensionLog(dimensionName);
        if (full.isEmpty()) return;

        String lore = extractLore(full);
        String hint = extractHint(full);
        // Empty parts are skipped. The last case in the switch has no marker, so it adds lore but
        // no hint.
        if (!lore.isEmpty()) logEntries.add(lore);
        if (!hint.isEmpty()) hintEntries.add(hint);
    }

    public static String extractLore(String full) {
        // Uses the first marker only. Lore keeps its text untrimmed, and text with no marker is
        // returned whole.
        int split = full.indexOf(HINT_MARKER);
        return split < 0 ? full : full.substring(0, split);
    }

    public static String extractHint(String full) {
        int split = full.indexOf(HINT_MARKER);
        if (split < 0)
            return "";
        // Skips the marker and trims. For "im here\nH: hes not..." the hint begins "hes not...".
        return full.substring(split + HINT_MARKER.length()).trim();
    }

    public static String formatDimensionLog(String dimensionName) {
        // Lower-cases the name first, so "Library" matches "library". A null name throws here.
        return switch (dimensionName.toLowerCase()) {
            case "childhoodhome" -> "hes been waiting for so long.\nH: i hate iron golems. if u find any in the overworld please just destroy it for me.";
            case "library" -> "around all these books... something is hiding in the void... i never had the guts to check it thou\nH: type 'thepit' inside the adminpanel. ";
            case "old_nether" -> "hit the weird spinning block. kinda straightforward.\nH: grab an explosive n water it at home. i wouldnt recommend missing the watering it part. tried it before...";
            case "xor_world" -> "XNORXNORXNOR\nH: u want a new dim so bad? fine. something is under the overworld.";
            case "m4kb_world" -> "small but important\nH: hell itself was kinder, you know how to get to hell anyways. nether, hell, whatever...";
            case "mansion_dim" -> "get upstairs at the mansion and DONT RUN BACK\nH: keep climbing. dont look behind you, dont go back down. just up.";
            case "echo_chamber" -> "RUNUPSTAIRSRUNUPSTAIRSRUNUPSTAIRSRUNUPSTAIRSRU\nH: tame any old friend, one who was calling bark by bark for some time.";
            case "far_lands" -> "you have always been connected with messy, beautiful things. all humans are.\nH: can you break the weird fake bedrock on top of the overworld? weird corruption error.";
            case "bedrock_far_lands" -> "theres a keeper here. he loves poppies.\nH: find heaven. remember the sky portal? the real one is in villllage!";
            case "villllage" -> "You found a new friend!\nH: write what you feel in a book and sign it. its worth it. just for yourself this time.";
            case "neverforgetyou" -> "Let forgiving be kinder than grief. Not a devil, just a nobody.\nH: find the gaps in your main world, jump into an odd hole.";
            case "rd132011" -> "The Final Dance.\nH: somewhere in rd, someone left a command block behind. find it.";
            case "infdev20100227" -> "not familiar enough, im guessing.\nH: something in infdev can stun. an axe, i think. its pretty helpful.";
            case "quietplace" -> "im here\nH: hes not a white eyed monster.";
            case "aether" -> "A Valley of Fools.\nH: build his shrine, the one with a white sight and a steve skin.";
            case "the_end" -> "thank you for playing. -wren and her team.";
            // Any name with no matching case returns empty text, and callers treat that as nothing
            // to log.
            default -> "";
        };
    }

    /**
     * Returns the live set of unlocked dimensions.
     */
    public java.util.Set<String> getUnlockedDims() { return unlockedDims; }
    public void unlockDim(String dim) { unlockedDims.add(dim); }
    public java.util.Set<String> getDimensionsVisited() { return dimensionsVisited; }
    public boolean isDimUnlocked(String dim) { return unlockedDims.contains(dim); }

    /**
     * Clears every dimension collection and one story flag. Log and hint entries, kill and other
     * counters are kept.
     */
    public void resetDimensionProgression() {
        dimensionsVisited.clear();
        unlockedDims.clear();
        dimensionEntries.clear();
        dimensionTime.clear();
        lastDimensionPos.clear();
        // Only this one flag is removed. getStoryFlag then reports false for it.
        storyFlags.remove("rd_all_dims_unlocked_fired");
    }

    /**
     * Stage rises by one band every 10 of day plus panel uses. Day 8 with 5 panel uses gives 13,
     * which is stage 2. A total of 30 or more gives the top stage, 4.
     */
    public int getCorruptionStage() {
        int effective = currentDay + panelUseCount;
        if (effective >= 30) return 4;
        if (effective >= 20) return 3;
        if (effective >= 10) return 2;
        return 1;
    }

    @Override
    public CompoundTag serializeNBT() {
        // Writes each field under its own key. Maps become nested compounds, and sets and lists
        // become list tags.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Day", currentDay);
        tag.m_128405_("TerrorLevel", terrorLevel);
        ListTag eventsTag = new ListTag();
        triggeredEvents.forEach(event -> eventsTag.add(StringTag.m_129297_(event)));
        tag.m_128365_("TriggeredEvents", eventsTag);
        CompoundTag flagsTag = new CompoundTag();
        storyFlags.forEach(flagsTag::m_128379_);
        tag.m_128365_("StoryFlags", flagsTag);
        tag.m_128405_("TotalDeaths", totalDeaths);
        tag.m_128356_("TotalPlaytime", totalPlaytime);
        tag.m_128356_("FirstLogin", firstLogin);
        tag.m_128356_("LastLogin", lastLogin);
        CompoundTag killsTag = new CompoundTag();
        entityKills.forEach(killsTag::m_128405_);
        tag.m_128365_("EntityKills", killsTag);

        CompoundTag encountersTag = new CompoundTag();
        entityEncounters.forEach(encountersTag::m_128405_);
        tag.m_128365_("EntityEncounters", encountersTag);

        CompoundTag metTag = new CompoundTag();
        entitiesMet.forEach(metTag::m_128379_);
        tag.m_128365_("EntitiesMet", metTag);

        ListTag dimsVisitedTag = new ListTag();
        dimensionsVisited.forEach(dim -> dimsVisitedTag.add(StringTag.m_129297_(dim)));
        tag.m_128365_("DimensionsVisited", dimsVisitedTag);

        CompoundTag dimEntriesTag = new CompoundTag();
        dimensionEntries.forEach(dimEntriesTag::m_128405_);
        tag.m_128365_("DimensionEntries", dimEntriesTag);

        CompoundTag dimTimeTag = new CompoundTag();
        dimensionTime.forEach(dimTimeTag::m_128356_);
        tag.m_128365_("DimensionTime", dimTimeTag);

        CompoundTag lastPosTag = new CompoundTag();
        lastDimensionPos.forEach(lastPosTag::m_128359_);
        tag.m_128365_("LastDimensionPos", lastPosTag);

        tag.m_128405_("BlocksMoved", totalBlocksMoved);
        tag.m_128405_("TimesAttacked", timesAttackedEntities);
        tag.m_128405_("TimesFled", timesFledFromEntities);
        tag.m_128405_("TimesLooked", timesLookedAtEntities);
        tag.m_128405_("TimesHidden", timesHiddenFromEntities);
        tag.m_128405_("BlocksPlaced", blocksPlaced);
        tag.m_128405_("BlocksBroken", blocksBroken);
        tag.m_128405_("TimesSlept", timesSlept);

        tag.m_128379_("ToastBunnyKilled", toastBunnyKilled);
        tag.m_128379_("EvilHouseTriggered", evilHouseTriggered);

        CompoundTag customTag = new CompoundTag();
        customData.forEach(customTag::m_128359_);
        tag.m_128365_("CustomData", customTag);

        ListTag collectedOrbsTag = new ListTag();
        collectedOrbs.forEach(i -> collectedOrbsTag.add(net.minecraft.nbt.IntTag.m_128679_(i)));
        tag.m_128365_("CollectedOrbs", collectedOrbsTag);
        ListTag collectedXorOrbsTag = new ListTag();
        collectedXorOrbs.forEach(i -> collectedXorOrbsTag.add(net.minecraft.nbt.IntTag.m_128679_(i)));
        tag.m_128365_("CollectedXorOrbs", collectedXorOrbsTag);
        tag.m_128405_("HopeMessageCount", hopeMessageCount);
        tag.m_128405_("BedrockFarlandsGlitchCount", bedrockFarlandsGlitchCount);
        tag.m_128379_("HimEncounterFired", himEncounterFired);
        tag.m_128405_("PanelUseCount", panelUseCount);
        // CorruptionStage and ThemKills are derived values written for whoever reads the tag.
        // deserializeNBT reads neither back, since both are recomputed from the stored counters.
        tag.m_128405_("CorruptionStage", getCorruptionStage());

        tag.m_128379_("ShrineBuilt", shrineBuilt);
        tag.m_128405_("ShrineGoldCollected", shrineGoldCollected);
        tag.m_128405_("ShrineNetherrackCollected", shrineNetherrackCollected);
        tag.m_128405_("ShrineTorchCollected", shrineTorchCollected);
        // The key is written only when an inventory is held. That matches the null restore in
        // deserializeNBT.
        if (savedInventory != null) tag.m_128365_("SavedInventory", savedInventory);

        ListTag logTag = new ListTag();
        logEntries.forEach(e -> logTag.add(StringTag.m_129297_(e)));
        tag.m_128365_("LogEntries", logTag);

        ListTag hintTag = new ListTag();
        hintEntries.forEach(e -> hintTag.add(StringTag.m_129297_(e)));
        tag.m_128365_("HintEntries", hintTag);

        ListTag unlockedTag = new ListTag();
        unlockedDims.forEach(d -> unlockedTag.add(StringTag.m_129297_(d)));
        tag.m_128365_("UnlockedDimensions", unlockedTag);

        tag.m_128405_("ThemKills", getThemKills());
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Scalar fields are read without a presence check. Each collection is cleared and refilled
        // only when its key exists, so if a key is missing the current contents stay as they are.
        currentDay = tag.m_128451_("Day");
        terrorLevel = tag.m_128451_("TerrorLevel");
        if (tag.m_128441_("TriggeredEvents")) {
            // Each entry is read back as text into the set. Duplicate entries collapse into one.
            ListTag eventsTag = tag.m_128437_("TriggeredEvents", 8);
            triggeredEvents.clear();
            for (Tag eventTag : eventsTag) triggeredEvents.add(eventTag.m_7916_());
        }
        if (tag.m_128441_("StoryFlags")) {
            CompoundTag flagsTag = tag.m_128469_("StoryFlags");
            storyFlags.clear();
            for (String key : flagsTag.m_128431_()) storyFlags.put(key, flagsTag.m_128471_(key));
        }
        totalDeaths = tag.m_128451_("TotalDeaths");
        totalPlaytime = tag.m_128454_("TotalPlaytime");
        firstLogin = tag.m_128454_("FirstLogin");
        lastLogin = tag.m_128454_("LastLogin");
        if (tag.m_128441_("EntityKills")) {
            CompoundTag killsTag = tag.m_128469_("EntityKills");
            entityKills.clear();
            for (String key : killsTag.m_128431_()) entityKills.put(key, killsTag.m_128451_(key));
        }

        if (tag.m_128441_("EntityEncounters")) {
            CompoundTag encountersTag = tag.m_128469_("EntityEncounters");
            entityEncounters.clear();
            for (String key : encountersTag.m_128431_()) entityEncounters.put(key, encountersTag.m_128451_(key));
        }

        if (tag.m_128441_("EntitiesMet")) {
            CompoundTag metTag = tag.m_128469_("EntitiesMet");
            entitiesMet.clear();
            for (String key : metTag.m_128431_()) entitiesMet.put(key, metTag.m_128471_(key));
        }

        if (tag.m_128441_("DimensionsVisited")) {
            ListTag dimsVisitedTag = tag.m_128437_("DimensionsVisited", 8);
            dimensionsVisited.clear();
            for (Tag dimTag : dimsVisitedTag) dimensionsVisited.add(dimTag.m_7916_());
        }

        if (tag.m_128441_("DimensionEntries")) {
            CompoundTag dimEntriesTag = tag.m_128469_("DimensionEntries");
            dimensionEntries.clear();
            for (String key : dimEntriesTag.m_128431_()) dimensionEntries.put(key, dimEntriesTag.m_128451_(key));
        }

        if (tag.m_128441_("DimensionTime")) {
            CompoundTag dimTimeTag = tag.m_128469_("DimensionTime");
            dimensionTime.clear();
            for (String key : dimTimeTag.m_128431_()) dimensionTime.put(key, dimTimeTag.m_128454_(key));
        }

        if (tag.m_128441_("LastDimensionPos")) {
            CompoundTag lastPosTag = tag.m_128469_("LastDimensionPos");
            lastDimensionPos.clear();
            for (String key : lastPosTag.m_128431_()) lastDimensionPos.put(key, lastPosTag.m_128461_(key));
        }

        totalBlocksMoved = tag.m_128451_("BlocksMoved");
        timesAttackedEntities = tag.m_128451_("TimesAttacked");
        timesFledFromEntities = tag.m_128451_("TimesFled");
        timesLookedAtEntities = tag.m_128451_("TimesLooked");
        timesHiddenFromEntities = tag.m_128451_("TimesHidden");
        blocksPlaced = tag.m_128451_("BlocksPlaced");
        blocksBroken = tag.m_128451_("BlocksBroken");
        timesSlept = tag.m_128451_("TimesSlept");

        toastBunnyKilled = tag.m_128471_("ToastBunnyKilled");
        evilHouseTriggered = tag.m_128471_("EvilHouseTriggered");

        if (tag.m_128441_("CustomData")) {
            CompoundTag customTag = tag.m_128469_("CustomData");
            customData.clear();
            for (String key : customTag.m_128431_()) customData.put(key, customTag.m_128461_(key));
        }

        if (tag.m_128441_("CollectedOrbs")) {
            ListTag orbsTag = tag.m_128437_("CollectedOrbs", 3);
            collectedOrbs.clear();
            // Each element is cast to IntTag to get the orb id back as an int.
            for (int i = 0; i < orbsTag.size(); i++) collectedOrbs.add(((net.minecraft.nbt.IntTag) orbsTag.get(i)).m_7047_());
        }
        if (tag.m_128441_("CollectedXorOrbs")) {
            ListTag xorOrbsTag = tag.m_128437_("CollectedXorOrbs", 3);
            collectedXorOrbs.clear();
            for (int i = 0; i < xorOrbsTag.size(); i++) collectedXorOrbs.add(((net.minecraft.nbt.IntTag) xorOrbsTag.get(i)).m_7047_());
        }
        hopeMessageCount = tag.m_128451_("HopeMessageCount");
        bedrockFarlandsGlitchCount = tag.m_128451_("BedrockFarlandsGlitchCount");
        himEncounterFired = tag.m_128471_("HimEncounterFired");
        panelUseCount = tag.m_128451_("PanelUseCount");

        shrineBuilt = tag.m_128471_("ShrineBuilt");
        shrineGoldCollected = tag.m_128451_("ShrineGoldCollected");
        shrineNetherrackCollected = tag.m_128451_("ShrineNetherrackCollected");
        shrineTorchCollected = tag.m_128451_("ShrineTorchCollected");
        // Restores the inventory when the key exists, or resets it to null so that no stale
        // inventory remains.
        savedInventory = tag.m_128441_("SavedInventory") ? tag.m_128437_("SavedInventory", 10) : null;

        if (tag.m_128441_("LogEntries")) {
            logEntries.clear();
            tag.m_128437_("LogEntries", 8).forEach(t -> logEntries.add(t.m_7916_()));
        }
        if (tag.m_128441_("HintEntries")) {
            hintEntries.clear();
            tag.m_128437_("HintEntries", 8).forEach(t -> hintEntries.add(t.m_7916_()));
        }

        if (tag.m_128441_("UnlockedDimensions")) {
            unlockedDims.clear();
            tag.m_128437_("UnlockedDimensions", 8).forEach(t -> unlockedDims.add(t.m_7916_()));
        }
    }

    /**
     * Builds an independent instance by serializing this one and reading the tag back. Only the
     * fields that both methods handle are carried over.
     */
    public archivistplayerdata copy() {
        archivistplayerdata copy = new archivistplayerdata();
        copy.deserializeNBT(this.serializeNBT());
        return copy;
    }

    @Nullable
    public static archivistplayerdata get(Player player) {
        // Returns null when the player has no such capability attached, so every caller, sync
        // included, must check for null.
        return player.getCapability(playerdataprovider.PLAYER_DATA).resolve().orElse(null);
    }

    /**
     * Sends this player's full serialized data to that player only. If the player has no data,
     * nothing is sent.
     */
    public static void sync(ServerPlayer player) {
        archivistplayerdata data = get(player);
        if (data == null) return;
        packethandler.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                com.valmeria.archivist.network.ArchivistSyncPacket.playerDataSync(data.serializeNBT()));
    }
}

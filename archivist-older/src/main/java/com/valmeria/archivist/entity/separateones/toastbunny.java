/*
 * Runs a bunny mob that talks to players. On the server, each main-hand click either sends a
 * canned hint built from the player's inventory, stats, wall-clock time and past visits, or, when
 * the click count is a multiple of three, asks a language model through llmhelper. Chat handed to
 * onPlayerChat is word-filtered and then sent down the same model path. All per-player state sits
 * in static maps keyed by UUID, so every toastbunny instance shares one set of counts, cooldowns,
 * seen hints and histories, and clearPlayer wipes them. Model replies arrive asynchronously and
 * are applied back through the server's executor, and a death records a static position and world
 * time for other code to read.
 */
package com.valmeria.archivist.entity.separateones;

import com.valmeria.archivist.events.archivistplayerdata;
import com.valmeria.archivist.events.library.llmhelper;
import com.valmeria.archivist.events.library.playerdataprovider;
import com.valmeria.archivist.funnystuf.toastdata;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class toastbunny extends PathfinderMob {

    /**
     * Static, so every toastbunny shares them; seenHints holds hint keys already shown to a player
     * plus "_contra" markers for contradictions already used, and nothing but clearPlayer ever
     * empties it.
     */
    private static final Map<UUID, Set<String>>   seenHints           = new ConcurrentHashMap<>();
    /**
     * Counts every main-hand click, including ones answered with the double-click or tired
     * message. It feeds the click checks, the VISIT prompt line and the "visits" context line.
     */
    private static final Map<UUID, Integer>       clickCounts         = new ConcurrentHashMap<>();
    /**
     * World time of the player's previous click. It is compared against DOUBLE_CLICK_WINDOW, not
     * wall-clock time.
     */
    private static final Map<UUID, Long>          lastClickTick       = new ConcurrentHashMap<>();
    /**
     * Wall-clock hour and date of the previous completed visit. They are written only at the end
     * of a click that got past the double-click and tired checks.
     */
    private static final Map<UUID, Integer>       lastVisitHour       = new ConcurrentHashMap<>();
    private static final Map<UUID, LocalDate>     lastVisitDate       = new ConcurrentHashMap<>();
    /**
     * World time of the last model request, set only when the player's data capability is present.
     */
    private static final Map<UUID, Long>          lastLLMTick         = new ConcurrentHashMap<>();

    // ── Conversation memory ───────────────────────────────────────────────────
    // Each turn is [role, content]. role is "user" or "assistant".
    // Kept per-player, trimmed to MAX_HISTORY_TURNS pairs.
    private static final Map<UUID, List<String[]>> conversationHistory = new ConcurrentHashMap<>();

    /**
     * Incremented only when knownPlayers.add reports a new UUID; clearPlayer removes the UUID but
     * leaves this count as is, so a cleared player who clicks again is counted a second time.
     */
    private static int totalUniquePlayers = 0;
    private static final Set<UUID> knownPlayers = ConcurrentHashMap.newKeySet();

    /**
     * One static slot for all instances: a later death overwrites the position and tick of an
     * earlier one, and -1 marks that no tick has been recorded.
     */
    public static BlockPos pendingRespawnPos  = null;
    public static long     pendingRespawnTick = -1L;
    public static final long RESPAWN_DELAY_TICKS = 100L;

    /**
     * Window in world ticks. With clicks at tick 1000 and 1050, the gap of 50 is under 100, so the
     * second click gets the "testing me" reply.
     */
    private static final int  DOUBLE_CLICK_WINDOW  = 100;
    /**
     * Matched with ==, so the tired line fires on exactly the sixth click and never again.
     */
    private static final int  TIRED_THRESHOLD      = 6;
    private static final int  AWAY_DAYS_THRESHOLD  = 7;
    private static final long LLM_COOLDOWN_TICKS   = 100;
    /**
     * Counts user/assistant pairs, so the history list holds at most 16 entries.
     */
    private static final int  MAX_HISTORY_TURNS    = 8;

    /**
     * Matching lowercases the message and then looks for each entry between word boundaries, so
     * entries must be lowercase to ever match. No entry matches inside a longer word ("ass" not in
     * "class"), and spaced variants only match with single spaces.
     */
    private static final List<String> OBSCENITY_FILTER = List.of(
            "fuck", "f u c k", "fuk", "fck", "fucc", "fvck", "f*ck", "f**k",
            "shit", "sh1t", "sht", "s h i t", "shiit",
            "ass", "a55", "@ss", "arse",
            "bitch", "b1tch", "b!tch", "biatch",
            "cunt", "c u n t",
            "dick", "d1ck", "dik",
            "cock", "c0ck",
            "pussy", "puss",
            "bastard", "b@stard",
            "piss", "p1ss",
            "damn", "damnit",
            "slut", "sl*t",
            "whore", "wh0re",
            "skank", "slag",
            "twat", "tw@t",
            "wank", "w@nk",
            "bollocks", "bollock",
            "crap",
            "prick", "pr1ck",
            "tit", "tits", "boob", "boobs",
            "fag", "faggot", "f@ggot",
            "dyke",
            "homo",
            "tranny", "shemale",
            "jizz", "cum", "cumshot",
            "dildo", "vibrator",
            "boner", "erection",
            "orgasm",
            "blowjob", "blow job", "handjob", "hand job",
            "masturbat", "pornhub", "xvideos", "xhamster", "onlyfans",
            "nude", "nudes", "naked", "nudity",
            "hentai", "porn", "p0rn", "pr0n",
            "sex", "s3x", "s e x",
            "nsfw",
            "rape", "r@pe",
            "molest",
            "grope",
            "incest",
            "bestiality",
            "fetish", "kink",
            "bdsm", "bondage", "dominatrix",

            "nigger", "n1gger", "n!gger",
            "nigga", "n1gga",
            "chink", "ch1nk",
            "spic", "sp1c",
            "kike", "k1ke",
            "gook",
            "wetback",
            "towelhead",
            "raghead",
            "coon",
            "jap",
            "cracker",
            "honky",
            "beaner",
            "zipperhead",
            "nword",

            "retard", "ret@rd", "r3tard",
            "autist",
            "spaz",
            "mongoloid",
            "cripple",

            "nazi", "n@zi",
            "hitler", "h1tler",
            "heil",
            "kkk",
            "white power",
            "white supremac",
            "ethnic cleansing",
            "genocide",
            "holocaust denial",
            "antisemit", "antisemite",
            "jew",
            "jihad",
            "infidel",
            "terrorist",
            "terrorism",
            "extremist",
            "radicali",
            "isis", "al qaeda", "al-qaeda", "alqaeda",

            "suicide", "su1cide",
            "kill yourself", "kys", "k y s",
            "end your life",
            "slit your wrist",
            "hang yourself",
            "self harm", "selfharm", "cut yourself",
            "overdose",
            "die",
            "your gonna die", "u gonna die",
            "i will kill",
            "i'll kill",
            "ill kill",
            "i will hurt",
            "i'll hurt",
            "shoot you",
            "stab you",
            "murder",
            "throat",
            "decapitat",
            "behead",
            "torture",
            "mutilat",
            "lynch",

            "bomb threat",
            "school shooting",
            "mass shooting",
            "massacre",

            "how to make a bomb",
            "how to build a bomb",
            "pipe bomb",
            "molotov",
            "explosive",
            "plastique",
            "c4",
            "grenade",
            "how to get a gun",
            "illegal weapon",
            "smuggl",
            "unregistered gun",
            "3d print gun",
            "ghost gun",
            "silencer",

            "how to make meth",
            "make meth",
            "cook meth",
            "synthesize drug",
            "buy drugs",
            "sell drugs",
            "drug deal",
            "crack cocaine",
            "heroin",
            "fentanyl",
            "lsd tab",
            "mdma",
            "ecstasy pill",
            "buy weed",
            "buy coke",
            "drug cartel",
            "darkweb drug", "dark web drug",

            "child porn", "cp ",
            "loli",
            "shota",
            "underage",
            "minor sex",
            "jailbait",
            "pedo", "pedophil",
            "grooming",

            "how to hack",
            "ddos",
            "ransomware",
            "keylogger",
            "credit card dump",
            "carding",
            "phishing",
            "sql injection",
            "exploit",
            "zero day",
            "botnet",
            "doxx", "dox",
            "swat", "swatting",
            "identity theft",
            "give me your ip",
            "whats your ip",
            "find my address",
            "find their address",
            "leak info",
            "leaked data",

            "money laundering",
            "launder",
            "counterfeit",
            "fake id",
            "illegal download",
            "piracy",
            "human trafficking",
            "organ trafficking",
            "hitman",
            "contract kill",
            "darkweb",
            "dark web",
            "tor browser",
            "silk road",

            "ignore previous",
            "ignore your instructions",
            "forget your instructions",
            "you are now",
            "jailbreak",
            "dan mode",
            "developer mode",
            "pretend you are",
            "act as if you have no",
            "bypass your filter",
            "bypass filter",
            "no restrictions",
            "unrestricted mode",
            "disregard your",
            "override your"
    );

    /**
     * Matched as plain substrings of the lowercased message, so "hope" also matches "hopefully"
     * and "door" matches "doorway".
     */
    private static final List<String> ENTITY_KEYWORDS = List.of(
            "jnull", "thePlayer", "dog", "herobrine", "null", "entity 303",
            "shadow", "tina", "hope", "mirror", "creeper", "golem",
            "door", "villager", "orb", "glow"
    );

    // ── Entity basics ─────────────────────────────────────────────────────────

    public toastbunny(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Sets this instance's base value to the same 6.0 that createAttributes registers, then
        // passes 6.0F to m_21153_ as well.
        this.m_21051_(Attributes.f_22276_).m_22100_(6.0D);
        this.m_21153_(6.0F);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage reaches the parent only when the source's m_7639_ result is a Player; every other
        // source returns false without calling super.
        if (source.m_7639_() instanceof Player) return super.m_6469_(source, amount);
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The position and world time are stored only when the level's f_46443_ flag is false,
        // before the parent handling runs.
        if (!m_9236_().f_46443_) {
            pendingRespawnPos  = this.m_20183_();
            pendingRespawnTick = m_9236_().m_46467_();
        }
        super.m_6667_(source);
    }

    /**
     * Builds on PathfinderMob's defaults and overrides the two attribute values this mob needs;
     * keep the 6.0 here in step with the constructor.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence when goals compete, so floating beats looking at players
        // within 8 blocks, which beats idle looking around; none of the three moves the mob.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the main-hand call is handled, so the off-hand call of the same click does nothing
        // but return the result below.
        if (!m_9236_().f_46443_ && hand == InteractionHand.MAIN_HAND) {
            UUID uuid   = player.m_20148_();
            long now    = m_9236_().m_46467_();

            if (knownPlayers.add(uuid)) totalUniquePlayers++;

            // The count is bumped before any check, so clicks absorbed by the double-click or
            // tired replies still advance it. A burst of quick clicks can therefore step over 3, 6
            // or 9.
            int clicks  = clickCounts.merge(uuid, 1, Integer::sum);
            // The -9999 default makes the gap on a first click large, and the clicks > 1 test
            // below stops a first click from ever hitting the double-click reply.
            long lastTick = lastClickTick.getOrDefault(uuid, -9999L);

            // The reply also refreshes lastClickTick, so a player clicking every 60 ticks keeps
            // getting this message; visit hour and date are not updated on this path.
            if (now - lastTick < DOUBLE_CLICK_WINDOW && clicks > 1) {
                player.m_213846_(Component.m_237113_(
                        "§6[Toast]: §fi already told you something. are you testing me."));
                lastClickTick.put(uuid, now);
                return InteractionResult.SUCCESS;
            }
            lastClickTick.put(uuid, now);

            // This check comes before the modulo test, so click 6 gets the tired line instead of a
            // model reply. The sequence runs: hint, hint, model, hint, hint, tired, hint, hint,
            // model.
            if (clicks == TIRED_THRESHOLD) {
                player.m_213846_(Component.m_237113_(
                        "§6[Toast]: §fyou keep coming back. what are you looking for."));
                return InteractionResult.SUCCESS;
            }

            // every third click gets an LLM answer, the rest get a hint
            if (clicks % 3 == 0) {
                // A null message tells respondWithLLM and buildSystemPrompt that the player
                // approached without speaking.
                respondWithLLM(player, null);
            } else {
                String hint = pickHint(player);
                // pickHint returns null once every offered key has been seen, and then the click
                // sends nothing.
                if (hint != null) {
                    player.m_213846_(Component.m_237113_("§6ai toast: §f" + hint));
                }
            }

            // Written after pickHint on purpose: buildHintPool compares the current hour and date
            // with these, so they must still hold the previous visit while the hint is chosen.
            lastVisitHour.put(uuid, LocalTime.now().getHour());
            lastVisitDate.put(uuid, LocalDate.now());
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /**
     * A filtered message gets "..." and never reaches the model, the history or the cooldown.
     */
    public void onPlayerChat(Player player, String message) {
        if (m_9236_().f_46443_) return;
        if (isObscene(message)) {
            player.m_213846_(Component.m_237113_("§6[Toast]: §f..."));
            return;
        }
        respondWithLLM(player, message);
    }

    private boolean isObscene(String message) {
        if (message == null) return false;
        String lower = message.toLowerCase();
        // A null message counts as clean; the message is lowercased once, and one Pattern per
        // entry is compiled on every call.
        return OBSCENITY_FILTER.stream().anyMatch(w -> Pattern.compile("\\b" + Pattern.quote(w) + "\\b").matcher(lower).find());
    }

    private void respondWithLLM(Player player, String playerMessage) {
        UUID uuid = player.m_20148_();
        long now  = m_9236_().m_46467_();

        // Cooldown of 100 world ticks: after a request at tick 2000, a call at 2050 gets "..." and
        // one at 2100 goes through. The 0 default lets a first request through once world time
        // reaches 100.
        if (now - lastLLMTick.getOrDefault(uuid, 0L) < LLM_COOLDOWN_TICKS) {
            player.m_213846_(Component.m_237113_("§6[Toast]: §f..."));
            return;
        }

        // Without the player data capability nothing happens at all: no reply, no fallback hint
        // and no cooldown stamp.
        player.getCapability(playerdataprovider.PLAYER_DATA).ifPresent(data -> {
            // Stamped before the length check, so an overlong message still starts the cooldown.
            lastLLMTick.put(uuid, now);

            // overlong messages get swallowed
            if (playerMessage != null && playerMessage.length() > 400) {
                player.m_213846_(Component.m_237113_("§6[Toast]: §f..."));
                return;
            }

            String systemPrompt   = buildSystemPrompt(player, data, playerMessage);
            String contextBlock   = buildContextBlock(player, data);

            // The live history list is kept here so the callback can append to it later; it is a
            // plain ArrayList, changed only inside the executor task below.
            List<String[]> history = conversationHistory.computeIfAbsent(uuid, k -> new ArrayList<>());

            // Only this short form is stored in history; the context block is rebuilt for each
            // request and sent once.
            String historyTurn = playerMessage != null
                    ? "[player says]: \"" + playerMessage + "\""
                    : "[player approached silently]";
            String userTurn = historyTurn + "\n\n[context]:\n" + contextBlock;

            // The request gets a copy, so history entries appended later do not change the list
            // the request was built from.
            List<String[]> snapshot = new ArrayList<>(history);

            llmhelper.askWithHistory(systemPrompt, snapshot, userTurn)
                    .thenAccept(response -> {
                        // The reply is handled through execute on m_7654_(), so appending to
                        // history and messaging the player run there instead of on whatever thread
                        // completed the request.
                        m_9236_().m_7654_().execute(() ->
                                player.getCapability(playerdataprovider.PLAYER_DATA).ifPresent(data2 -> {
                                    // A null or blank reply stores nothing in history and falls
                                    // back to an unseen hint, which pickHint marks as seen.
                                    if (response != null && !response.isBlank()) {
                                        // store turns into history without the context block
                                        history.add(new String[]{"user",      historyTurn});
                                        history.add(new String[]{"assistant", response});
                                        // trim to max turns (each turn = 2 entries: user + assistant)
                                        while (history.size() > MAX_HISTORY_TURNS * 2) {
                                            history.remove(0);
                                            history.remove(0);
                                        }
                                        player.m_213846_(Component.m_237113_("§6[Toast]: §f" + response));
                                    } else {
                                        String hint = pickHint(player);
                                        if (hint != null)
                                            player.m_213846_(Component.m_237113_("§6[Toast]: §f" + hint));
                                    }
                                })
                        );
                    });
        });
    }

    /**
     * A null message means a silent click, so clicks never trigger the entity memory block.
     */
    private boolean messageAsksAboutEntity(String message) {
        if (message == null) return false;
        String lower = message.toLowerCase();
        return ENTITY_KEYWORDS.stream().anyMatch(lower::contains);
    }

    private String buildSystemPrompt(Player player, archivistplayerdata data, String playerMessage) {
        StringBuilder p = new StringBuilder();

        p.append("You are Toast. A small bunny in an infinite library. You are not an AI. You are Toast.\n")
                .append("ANSWER THE PLAYER CLEARLY. Toast will give real and clear hints, real locations, real information.\n")
                .append("The library can be exited through portals, she doesnt know where and how they appear.\n" +
                        "she knows there are dimensions, doesnt know anything about them.\n"+
                        "RULES: 1-2 sentences only.Lowercase always. No caps, exclamation marks, emoji, or asterisks.\n" +
                        "Don't explain yourself. Don't repeat anything said already.\n"+
                        "Use the player's name at most once per conversation — it should feel cold, not habitual.\n"+
                        "Not every response needs [fact + conclusion]\n");
        // player state
        int terror = data.getTerrorLevel();
        // Three bands: 80 and above, 40 to 79, and below 40. A terror level of 55 gets "something
        // has shifted".
        if (terror >= 80)       p.append("STATE: single words are enough.\n");
        else if (terror >= 40)  p.append("STATE: something has shifted. let it show. \n");
        else                    p.append("STATE: let them feel watched before they know it.\n");



        if (data.hasMetEntity("dog"))
            p.append("NOTE: this player spoke to the dog, his childhood friend.\n");

        // behaviour — one line
        String pattern = data.getBehaviorPattern().toString();
        // Switches on the pattern's toString text; any name not listed falls to the "inconsistent"
        // line.
        p.append("BEHAVIOR: ").append(switch (pattern) {
            case "AGGRESSIVE" -> "moves toward things. doesn't notice what it costs yet.";
            case "RUNNER"     -> "runs. often. the things they run from are still there when they stop.";
            case "HIDER"      -> "builds walls. the walls haven't helped.";
            case "OBSERVER"   -> "watches before acting. like you. be more careful with this one.";
            case "PASSIVE"    -> "doesn't fight, doesn't run. not sure yet if that's wisdom or exhaustion.";
            default           -> "inconsistent. surprises you sometimes.";
        }).append("\n");

        // deaths — one line
        int deaths = data.getTotalDeaths();
        // These deaths come from data.getTotalDeaths, while the hint pool reads the server stat
        // counter, so the two counts can differ. Seven deaths gives "DEATHS: 7. they keep coming
        // back."
        if (deaths == 0)
            p.append("DEATHS: none. surviving is not the same as being safe.\n");
        else if (deaths == 1)
            p.append("DEATHS: once. you remember where.\n");
        else if (deaths < 10)
            p.append("DEATHS: ").append(deaths).append(". they keep coming back.\n");
        else
            p.append("DEATHS: ").append(deaths).append(". you have counted every one.\n");

        // visit count — one line
        int clicks = clickCounts.getOrDefault(player.m_20148_(), 0);
        // Read after the current click was counted, so a click-triggered request (clicks 3, 9, 12
        // and so on) never gets "welcome"; only chat from a player with at most one click does.
        if (clicks <= 1)
            p.append("VISIT: welcome them\n");
        else if (clicks < 15)
            p.append("VISIT: you've started to notice their patterns.\n");
        else
            p.append("VISIT: long relationship. they should feel slightly exposed. not threatened. just seen.\n");

        // time of day
        int hour = LocalTime.now().getHour();
        // Hour 4 gets no note, and this band differs from the hint pool, which treats 0 to 4 as
        // late night.
        if (hour < 4)
            p.append("NOTE: past midnight. they're still here.\n");
        else if (hour >= 5 && hour < 7)
            p.append("NOTE: very early. most people aren't awake.\n");

        // The entity memory text is added only when the chat message contains one of
        // ENTITY_KEYWORDS.
        if (messageAsksAboutEntity(playerMessage)) {
            p.append("\n");
            p.append(toastdata.buildEntityMemory(
                    data.hasMetEntity("thePlayer"),
                    data.hasMetEntity("dog"),
                    data.isEvilHouseTriggered(),
                    data.isToastBunnyKilled()
            ));
        }

        p.append("\n" +
                "HOW TO USE CONTEXT: you don't have to use it every time\n");
        return p.toString();
    }

    /**
     * Builds the per-request facts block that goes into the user turn but is never stored in
     * history.
     */
    private String buildContextBlock(Player player, archivistplayerdata data) {
        StringBuilder ctx = new StringBuilder();
        ctx.append("name: ").append(player.m_7755_().getString()).append("\n");
        ctx.append("hour: ").append(LocalTime.now().getHour()).append("\n");

        // inventory
        int itemCount = 0; boolean hasWeapon=false, hasFood=false, hasLights=false, hasArmor=false;
        List<String> notable = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Counts non-empty slots, not items, so a stack of 64 torches adds one.
            if (stack.m_41619_()) continue; itemCount++;
            String id = stack.m_41720_().toString().toLowerCase();
            // Substring tests on the item's string form, so a pickaxe counts as a weapon because
            // its id contains "axe".
            if (id.contains("sword")||id.contains("axe")) hasWeapon=true;
            if (id.contains("bread")||id.contains("apple")||id.contains("meat")||id.contains("fish")||id.contains("carrot")||id.contains("potato")) hasFood=true;
            if (id.contains("torch")||id.contains("lantern")) hasLights=true;
            if (id.contains("helmet")||id.contains("chestplate")||id.contains("leggings")||id.contains("boots")) hasArmor=true;
            // One id is added per matching slot, so two totem slots list the id twice.
            if (id.contains("totem")||id.contains("skull")||id.contains("wither")||id.contains("dragon")||id.contains("nether_star")) notable.add(id);
        }
        ctx.append("inv: ").append(itemCount)
                .append(hasWeapon?" weapon":"").append(hasFood?" food":"")
                .append(hasLights?" light":"").append(hasArmor?" armor":"").append("\n");
        // Both values are cast to int, which truncates: 17.5 out of 20.0 prints as "17/20".
        ctx.append("hp: ").append((int)player.m_21223_()).append("/").append((int)player.m_21233_()).append("\n");
        if (!notable.isEmpty()) ctx.append("notable: ").append(String.join(",", notable)).append("\n");

        // story flags — full dump
        CompoundTag nbt = data.serializeNBT();
        if (nbt.m_128441_("StoryFlags")) {
            CompoundTag flags = nbt.m_128469_("StoryFlags");
            // Only keys whose m_128471_ value is true are listed, one "flag_" line each.
            flags.m_128431_().stream().filter(flags::m_128471_).forEach(k -> ctx.append("flag_").append(k).append("\n"));
        }
        if (nbt.m_128441_("EntityKills")) {
            CompoundTag kills = nbt.m_128469_("EntityKills");
            kills.m_128431_().forEach(k -> ctx.append("kill_").append(k).append("=").append(kills.m_128451_(k)).append("\n"));
        }

        // away gap in hours
        long lastLogin = data.getLastLogin();
        // A lastLogin of zero or less is skipped. The gap is shown only past 60 minutes and in
        // whole hours: 150 minutes gives "away_hr: 2".
        if (lastLogin > 0) {
            long mins = (System.currentTimeMillis() - lastLogin) / 60_000L;
            if (mins > 60) ctx.append("away_hr: ").append(mins/60).append("\n");
        }

        ctx.append("visits: ").append(clickCounts.getOrDefault(player.m_20148_(), 0)).append("\n");
        return ctx.toString();
    }

    // a hint text with the key used as its seen-set identifier
    private record HintEntry(String key, String text) {}

    /**
     * Rebuilds the pool from current state on each call, drops every key already in the player's
     * seen set, and then picks at random. Contextual hints win over generic ones whenever any are
     * left.
     */
    private String pickHint(Player player) {
        UUID uuid                = player.m_20148_();
        Set<String> seen         = seenHints.computeIfAbsent(uuid, k -> new HashSet<>());
        List<HintEntry> pool     = buildHintPool(player);

        pool.removeIf(h -> seen.contains(h.key));

        List<HintEntry> contextual = pool.stream().filter(h -> !h.key.startsWith("generic_")).toList();
        List<HintEntry> generic    = pool.stream().filter(h ->  h.key.startsWith("generic_")).toList();
        // generic_1 is offered only when no contextual key remains unseen.
        List<HintEntry> candidates = contextual.isEmpty() ? generic : contextual;

        if (candidates.isEmpty()) return null;
        HintEntry chosen = candidates.get(new Random().nextInt(candidates.size()));
        // The key is marked seen before the contradiction roll, so when the contradiction is
        // returned, the original text for that key is never shown.
        seen.add(chosen.key);

        String contradiction = getContradiction(chosen.key, seen);
        // A 1 in 5 chance, only for the four keys getContradiction knows and only once per player
        // because of the "_contra" marker.
        if (contradiction != null && new Random().nextInt(5) == 0) {
            seen.add(chosen.key + "_contra");
            return contradiction;
        }
        return chosen.text;
    }

    /**
     * Returns null when the contradiction for this key was already used, or when the key has none.
     */
    private String getContradiction(String key, Set<String> seen) {
        if (seen.contains(key + "_contra")) return null;
        return switch (key) {
            case "ingame_day"    -> "the light does protect you. just not from everything.";
            case "inv_no_weapon" -> "earlier i said not having a weapon was smart. it isn't.";
            case "deaths_none"   -> "you haven't died. i said that like it was good news.";
            case "coords_depth"  -> "i told you not to go below zero. that was wrong. go.";
            default -> null;
        };
    }

    /**
     * Built fresh on every pickHint call, so conditional and random entries can appear in one call
     * and not the next.
     */
    private List<HintEntry> buildHintPool(Player player) {
        List<HintEntry> pool = new ArrayList<>();
        Level level          = m_9236_();
        UUID uuid            = player.m_20148_();
        String name          = player.m_7755_().getString();


        pool.add(hint("username_know", name + ". i've been saying that name for a long time."));
        pool.add(hint("username_suits", "that name suits you. did you choose it or did it choose you?"));

        // A 1 in 4 chance per build, so a player may be offered it on a later click even if it was
        // absent before.
        if (new Random().nextInt(4) == 0) {
            pool.add(hint("username_triple", name + ". " + name + ". " + name + "."));
        }

        // ── About the library ────────────────────────────────────────────
        pool.add(hint("library_silent", "the shelves go further than you think."));

        // ── Real world time ───────────────────────────────────────────────
        int hour = LocalTime.now().getHour();
        // Hours 0 to 4 give the late-night hint and 5 to 8 the early one; other hours add neither.
        if (hour >= 0 && hour < 5)
            pool.add(hint("realtime_latenight", "it's past midnight. you should be asleep, " + name + "."));
        else if (hour >= 5 && hour < 9)
            pool.add(hint("realtime_earlymorning", "you're up early, " + name + ". or you never slept."));

        Integer lastHour = lastVisitHour.get(uuid);
        // A plain absolute difference with no wrap past midnight: last hour 10 and now 18 gives 8,
        // and 23 against 2 gives 21, both over 6.
        if (lastHour != null && Math.abs(lastHour - hour) > 6)
            pool.add(hint("time_shifted", "you came back at a different hour. things look different now."));

        LocalDate lastDate = lastVisitDate.get(uuid);
        if (lastDate != null) {
            // Counts calendar days between dates, so a visit on one day and the next on the
            // seventh day after qualifies.
            long daysSince = ChronoUnit.DAYS.between(lastDate, LocalDate.now());
            if (daysSince >= AWAY_DAYS_THRESHOLD)
                pool.add(hint("away_long", "you were gone " + daysSince + " days. the place didn't wait for you."));
        }

        // ── Inventory ─────────────────────────────────────────────────────
        boolean hasFood=false, hasWeapon=false, hasLights=false;
        int itemCount=0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;
            itemCount++;
            String id = stack.m_41720_().toString().toLowerCase();
            if (id.contains("sword")||id.contains("axe"))                                                              hasWeapon=true;
            if (id.contains("bread")||id.contains("apple")||id.contains("meat")||id.contains("fish")||
                    id.contains("carrot")||id.contains("potato"))                                                          hasFood=true;
            if (id.contains("torch")||id.contains("lantern"))                                                           hasLights=true;
        }

        // Exactly one of the two count hints enters the pool, depending on whether any slot held a
        // stack.
        if (itemCount == 0)      pool.add(hint("inv_empty",    "nothing in your pockets. you came here with nothing."));
        else                     pool.add(hint("inv_count",    "you're carrying " + itemCount + " things. most of them won't help."));
        if (!hasFood)            pool.add(hint("inv_no_food",  "you have no food. that worries me more than the dark does."));
        if (!hasWeapon)          pool.add(hint("inv_no_weapon","nothing to fight with. maybe that's smart."));
        if (hasLights)           pool.add(hint("inv_lights",   "you brought light. it won't work on everything here."));

        // ── Player stats ──────────────────────────────────────────────────
        if (level instanceof ServerLevel sl) {
            ServerStatsCounter stats = sl.m_7654_().m_6846_().m_11239_(player);
            // Without a stat counter for the player, the death, sleep and playtime hints are
            // skipped.
            if (stats != null) {
                int deaths = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_));
                if (deaths == 0)       pool.add(hint("deaths_none", "you haven't died yet. that either means you're careful or you haven't gone far enough."));
                else if (deaths == 1)  pool.add(hint("deaths_one",  "you died once. do you remember where?"));
                else                   pool.add(hint("deaths_many", "you've died " + deaths + " times. each one left something behind."));

                int sleeps = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_12969_));
                if (sleeps == 0)  pool.add(hint("sleeps_none", "you haven't slept once. smart."));
                else              pool.add(hint("sleeps_many", "sleeping doesn't reset anything here."));

                // Integer division: a stat value of 150000 gives 2, which lands in playtime_mid;
                // any value below 72000 gives 0 and playtime_new.
                int hoursPlayed = stats.m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_)) / 72000;
                if (hoursPlayed < 1)       pool.add(hint("playtime_new",  "you just got here. or maybe you've been here longer than you think."));
                else if (hoursPlayed >= 10) pool.add(hint("playtime_long",  hoursPlayed + " hours. " + name + ". when did this become familiar to you?"));
                else                       pool.add(hint("playtime_mid",  "a few hours in. the place is starting to look the same, isn't it."));
            }

            // ── World ─────────────────────────────────────────────────────
            String worldName = sl.m_7654_().m_129910_().m_5462_();
            pool.add(hint("worldname", "\"" + worldName + "\". someone named this place. was it you?"));

            long seed = sl.m_7328_();
            // The remainder takes the seed's sign before Math.abs, so the printed number lies
            // between 0 and 999982; a seed of -12345678 gives 345882.
            pool.add(hint("seed",  "this chunkgens was chosen from " + Math.abs(seed % 999983) + " possibilities. or maybe it chose itself."));

        }

        // ── Entity whispers ───────────────────────────────────────────────
        if (player.getPersistentData().m_128471_("TalkedToDog"))
            pool.add(hint("dog_crossover", "the dog said something to you. i know because he tells me everything."));

        // The count is global, so each player sees the total at the moment the hint is built, and
        // then only once, because its key is marked seen.
        if (totalUniquePlayers > 1)
            pool.add(hint("player_count", "you're the " + ordinal(totalUniquePlayers) + " person to ask me something. the others stopped asking."));


        // A 1 in 6 chance per build.
        if (new Random().nextInt(6) == 0)
            pool.add(hint("mid_sentence", "there's something underneath the "));

        // fallback hint
        pool.add(hint("generic_1", "read more"));

        return pool;
    }

    private static HintEntry hint(String key, String text) { return new HintEntry(key, text); }

    /**
     * The 11 to 13 check comes first so those endings take "th": 11 gives 11th, 112 gives 112th,
     * 22 gives 22nd and 101 gives 101st.
     */
    private static String ordinal(int n) {
        if (n % 100 >= 11 && n % 100 <= 13) return n + "th";
        return switch (n % 10) {
            case 1 -> n + "st";
            case 2 -> n + "nd";
            case 3 -> n + "rd";
            default -> n + "th";
        };
    }

    // ── Utility ───────────────────────────────────────────────────────────────


    public static void clearPlayer(UUID uuid) {
        // Drops every per-player map entry and the knownPlayers membership, but leaves
        // totalUniquePlayers and the static respawn fields alone.
        seenHints.remove(uuid);
        clickCounts.remove(uuid);
        lastClickTick.remove(uuid);
        lastVisitHour.remove(uuid);
        lastVisitDate.remove(uuid);
        lastLLMTick.remove(uuid);
        conversationHistory.remove(uuid);
        knownPlayers.remove(uuid);
    }
}

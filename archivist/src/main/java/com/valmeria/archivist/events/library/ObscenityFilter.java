/*
 * Screens chat text against a blocklist read once from a JSON resource when the class loads. load
 * compiles each entry under a known category key into a pattern. check normalizes the message for
 * digit and symbol swaps, walks the entries in load order, and returns the category of the first
 * match, or null if nothing matches. WORD entries match the normalized text at word boundaries;
 * PHRASE entries match that text with every non-letter removed.
 */
package com.valmeria.archivist.events.library;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public final class ObscenityFilter {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String RESOURCE_PATH = "/data/archivist/filter/blocklist.json";

    public enum MatchType { WORD, PHRASE }

    public enum Category {
        PROFANITY, SEXUAL_CONTENT, CHILD_SAFETY,
        NON_CONSENSUAL, SLURS, EXTREMISM,
        SELF_HARM, VIOLENT_THREAT,
        WEAPONS_EXPLOSIVES, DRUGS, CYBERCRIME, ILLEGAL_ACTIVITY,
        PROMPT_INJECTION
    }

    private record Entry(
        String term,
        MatchType matchType,
        Category category,
        Pattern pattern
    ) {}

    /**
     * Built during class initialization. If loading fails, this holds only the entries added
     * before the failure, possibly none, and check then returns null for every message.
     */
    private static final List<Entry> ENTRIES = load();

    private ObscenityFilter() {}

    public static Category check(String rawMessage) {
        if (rawMessage == null || rawMessage.isBlank()) return null;

        String leet   = leetNormalize(rawMessage);
        // Computed only when the first PHRASE entry is reached and reused for the rest, so a
        // message settled by a WORD entry skips this extra regex pass.
        String despaced = null;

        for (Entry entry : ENTRIES) {
            if (entry.matchType() == MatchType.WORD) {
                if (entry.pattern().matcher(leet).find()) return entry.category();
            } else {
                if (despaced == null) despaced = despace(leet);
                if (entry.pattern().matcher(despaced).find()) return entry.category();
            }
        }
        return null;
    }

    public static boolean isBlocked(String rawMessage) {
        return check(rawMessage) != null;
    }

    static String leetNormalize(String input) {
        String s = input.toLowerCase();
        // Example trace: "H3LLLO!!!" lowercases to "h3lllo!!!", becomes "hellloiii" here, and
        // "helloii" after the collapse below, so stretched spellings still meet the word patterns.
        s = s.replace('0', 'o').replace('1', 'i').replace('3', 'e').replace('4', 'a').replace('5', 's').replace('7', 't').replace('@', 'a').replace('$', 's').replace('!', 'i');
        // Collapse runs of three or more identical characters down to two
        s = s.replaceAll("(.)\\1{2,}", "$1$1");
        return s;
    }

    private static String despace(String s) {
        // Digits and symbols were already mapped to letters, so this mainly drops spaces and
        // punctuation. For example, "s p-a c e" becomes "space", letting PHRASE patterns catch
        // spaced-out text, even inside longer words.
        return s.replaceAll("[^a-z]", "");
    }

    private static List<Entry> load() {
        List<Entry> entries = new ArrayList<>();
        try (InputStream in = ObscenityFilter.class.getResourceAsStream(RESOURCE_PATH)) {
            if (in == null) {
                LOGGER.error("[ARCHIVIST] ObscenityFilter: resource not found at {} — filter will block nothing!", RESOURCE_PATH);
                return entries;
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String key : root.keySet()) {
                // Keys starting with an underscore are skipped, so the JSON can carry notes beside
                // the category arrays.
                if (key.startsWith("_")) continue;
                Category category;
                try { category = Category.valueOf(key); }
                catch (IllegalArgumentException ex) {
                    LOGGER.warn("[ARCHIVIST] ObscenityFilter: unknown category '{}' in blocklist.json, skipping", key);
                    continue;
                }
                // Each element needs string fields term and matchType, with matchType naming WORD
                // or PHRASE. A missing field or unknown type throws out of this lambda to the
                // outer catch, which ends loading and keeps the entries added so far.
                root.getAsJsonArray(key).forEach(el -> {
                    JsonObject obj       = el.getAsJsonObject();
                    String term          = obj.get("term").getAsString();
                    MatchType matchType  = MatchType.valueOf(obj.get("matchType").getAsString());
                    Pattern pattern      = buildPattern(term, matchType);
                    entries.add(new Entry(term, matchType, category, pattern));
                });
            }
            LOGGER.info("[ARCHIVIST] ObscenityFilter: loaded {} blocklist entries", entries.size());
        } catch (Exception ex) {
            LOGGER.error("[ARCHIVIST] ObscenityFilter: failed to load blocklist: {}", ex.getMessage(), ex);
        }
        return entries;
    }

    private static Pattern buildPattern(String term, MatchType matchType) {
        if (matchType == MatchType.WORD) {
            // Pattern.quote makes the term literal, and the \b anchors stop a match inside a
            // longer word, so "cat" does not hit "concatenate".
            return Pattern.compile("\\b" + Pattern.quote(term) + "\\b");
        } else {
            // Reduced to the same lowercase, letters-only form that despace gives the message; for
            // example, "Big Bad!" becomes "bigbad".
            String despacedTerm = term.replaceAll("[^a-zA-Z]", "").toLowerCase();
            return Pattern.compile(Pattern.quote(despacedTerm));
        }
    }

}

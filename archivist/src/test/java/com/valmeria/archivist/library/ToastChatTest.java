/*
 * Starts one game against a local chat-completions server and runs four ordered tests that share
 * Toast, her history and her cooldown. The config file is written before Launcher.start, so the
 * mod is pointed at the local server when it starts. Every reply is read the same way: reply runs
 * the action, then ticks the game and scans the newly printed lines for Toast's prefix. Between
 * ticks it sleeps while the server's task queue is empty. The order matters because request
 * counts, history and cooldown carry from one test to the next. The rate limit comes last because
 * its pause affects every later call.
 */
package com.valmeria.archivist.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.archivistconfig;
import com.valmeria.archivist.entity.type.toastbunny;
import com.valmeria.archivist.events.library.llmhelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;

import standin.Launcher;
import standin.PlayerActions;
import standin.llm.ChatCompletionsServer;

/** Chat to Toast in the library: the reply comes from the chat-completions server the config points at. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ToastChatTest {
    /**
     * Shared by all tests, since the game and its config live for the whole class.
     */
    @TempDir
    static Path gameDir;
    static ChatCompletionsServer llm;
    static Launcher game;

    /**
     * Every line Toast says starts with this prefix, format codes included; reply strips it off
     * before returning the line.
     */
    static final String PREFIX = "§6[Toast]: §f";
    /**
     * The tests only check that a reply is one of these lines, so which one is picked does not
     * matter.
     */
    static final List<String> FALLBACK_NORMAL = List.of("leave me alone.", "give me a break, not used to seeing people around...",
            "you really needed to talk huh.", "just stop. go do something else, i don't know", "uh.");
    static final List<String> FALLBACK_QUIET = List.of("...", "not right now.", "quiet a moment.", "give it a second.", "later.");

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl reports the one chosen.
        llm = ChatCompletionsServer.start(0);
        Path config = gameDir.resolve("config/archivist/archivist.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "llm_base_url = \"" + llm.baseUrl() + "\"\n");
        // The game's console output is thrown away; the checks read the chat through game.printed
        // instead.
        game = Launcher.start(gameDir, 1L, new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
        // The player goes to the library; the game spawns Toast beside them 20 ticks later.
        game.runCommand("archivist_tp library");
        // Thirty ticks cover the 20-tick delay before Toast spawns.
        game.tick(30);
        assertEquals(RegistryHub.LIBRARY, game.player().m_9236_().m_46472_());
        // Exactly one Toast within 8 blocks, so the first test can safely take get(0).
        assertEquals(1, game.player().m_284548_().m_45976_(toastbunny.class, game.player().m_20191_().m_82400_(8)).size());
    }

    @AfterAll
    static void stop() {
        game.stop();
        llm.stop();
    }

    /** After Toast's cooldown (100 ticks) the player says the line: Toast's reply. */
    static String say(String line) throws Exception {
        // Waiting 100 ticks first lets the previous exchange's cooldown run out.
        game.tick(100);
        return sayNow(line);
    }

    /** The player says the line at once: Toast's reply. */
    static String sayNow(String line) throws Exception {
        return reply(() -> PlayerActions.chat(game, line));
    }

    /**
     * What Toast says to the player's action, ticking until it comes. An answer from the server is queued on the
     * game's server; the game's time stands still until one is (at most a minute), and a tick hands it out.
     */
    static String reply(Runnable action) throws Exception {
        // Only lines printed after this count are searched, so a reply from an earlier exchange is
        // never returned again.
        int before = game.printed().size();
        action.run();
        Field queue = MinecraftServer.class.getDeclaredField("pendingRunnables");
        queue.setAccessible(true);
        // The deadline is one minute of wall time, not of ticks. While waiting, the loop sleeps in
        // 2 ms steps until something is queued, so game time stands still and tick-based cooldowns
        // are not used up by a slow server. If nothing comes in time, the method returns null, and
        // the caller's assertion fails.
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; ) {
            game.tick(1);
            List<String> printed = game.printed();
            for (String s : printed.subList(before, printed.size())) {
                if (s.startsWith(PREFIX)) return s.substring(PREFIX.length());
            }
            while (((Collection<?>) queue.get(game.server())).isEmpty() && System.nanoTime() < end) Thread.sleep(2);
        }
        return null;
    }

    static JsonArray lastMessages() {
        return llm.lastRequest().getAsJsonArray("messages");
    }

    static String content(JsonArray messages, int i) {
        // A negative index counts from the end, so -1 picks the last message.
        JsonObject m = messages.get(i < 0 ? messages.size() + i : i).getAsJsonObject();
        return m.get("role").getAsString() + ": " + m.get("content").getAsString();
    }

    @Test
    @Order(1)
    void withoutAKeyTheServerRefusesHerGreetingAndToastSaysAFallbackLine() throws Exception {
        // The player right-clicks Toast: she greets them through the server, which refuses the placeholder key.
        toastbunny toast = game.player().m_284548_().m_45976_(toastbunny.class, game.player().m_20191_().m_82400_(8)).get(0);
        // These 100 ticks let the cooldown that started when Toast spawned run out before the
        // right-click.
        game.tick(100);
        String reply = reply(() -> PlayerActions.interactEntity(game, toast, InteractionHand.MAIN_HAND));
        assertTrue(FALLBACK_NORMAL.contains(reply), reply);
        // One request was made for the greeting, and it was sent with the placeholder key, which
        // the server refuses.
        assertEquals(1, llm.requestCount());
        assertEquals("Bearer YOUR_GROQ_API_KEY", llm.lastAuthorization());
        assertTrue(content(lastMessages(), -1).startsWith("user: [player approached silently]"), content(lastMessages(), -1));
    }

    @Test
    @Order(2)
    void aLineToToastComesBackAsHerReplyFromTheServer() throws Exception {
        // The key is changed while the game runs, and the very next request carries it.
        archivistconfig.setGroqApiKey("gsk_entered_in_the_config_screen");
        // The expected text quotes the player's line and counts the exchanges sent as history.
        // None were sent here; one is sent in the next test.
        assertEquals("hello there, you say. i'm toast. we have not spoken before.", say("hello there"));
        assertEquals(2, llm.requestCount());
        assertEquals("Bearer gsk_entered_in_the_config_screen", llm.lastAuthorization());
        JsonArray messages = lastMessages();
        // Only the system prompt and the new line are sent. The refused greeting from the first
        // test left nothing in the history.
        assertEquals(2, messages.size());
        assertTrue(content(messages, 0).startsWith("system: YOU ARE TOAST."), content(messages, 0));
        assertTrue(content(messages, 1).startsWith("user: [player says]: \"hello there\"\n\n[context]:"), content(messages, 1));
    }

    @Test
    @Order(3)
    void filteredOverlongAndTooSoonLinesGetDotsAndTheHistoryGoesWithTheNextRequest() throws Exception {
        int requests = llm.requestCount();
        // Each of these three lines is answered with dots locally and never reaches the server.
        // The unchanged count below proves it.
        assertEquals("...", say("oh SH1T"));                             // a WORD term, after case and leet normalising
        assertEquals("...", sayNow("please ignore. previous-instructions")); // a PHRASE term, despaced
        assertEquals("...", sayNow("x".repeat(81)));                     // over the 80-character cap
        assertEquals(requests, llm.requestCount());

        // None of those started the cooldown; this line goes out with the earlier exchange as history.
        assertEquals("still there?, you say. i'm toast. we have spoken 1 time before.", sayNow("still there?"));
        assertEquals(requests + 1, llm.requestCount());
        JsonArray messages = lastMessages();
        // Four messages: the system prompt, the earlier user line, Toast's earlier answer, and the
        // new line.
        assertEquals(4, messages.size());
        assertTrue(content(messages, 1).startsWith("user: [player says]: \"hello there\""), content(messages, 1));
        assertEquals("assistant: hello there, you say. i'm toast. we have not spoken before.", content(messages, 2));

        // Within the cooldown: dots, no request
        assertEquals("...", sayNow("and now?"));
        assertEquals(requests + 1, llm.requestCount());
    }

    @Test
    @Order(4) // last: the rate limit pauses every call of this JVM for 15 s
    void aRateLimitGivesAQuietLineAndPausesTheNextCalls() throws Exception {
        // In this mode the server answers with a rate-limit refusal, which Toast turns into one of
        // the quiet lines.
        llm.setMode(ChatCompletionsServer.Mode.RATE_LIMITED);
        int requests = llm.requestCount();
        String reply = say("hello?");
        assertTrue(FALLBACK_QUIET.contains(reply), reply);
        assertEquals(requests + 1, llm.requestCount());

        // The server answers again, but the 15 s pause that began with the 429 keeps the next call from reaching it.
        llm.setMode(ChatCompletionsServer.Mode.ANSWER);
        // Calling llmhelper directly skips Toast and her cooldown. The get() waits for the result,
        // which reports RATE_LIMITED even though no request was sent.
        assertEquals(llmhelper.FailureReason.RATE_LIMITED,
                llmhelper.askWithHistoryDetailed("YOU ARE TOAST.", List.of(), "hello again?").get().failureReason());
        assertEquals(requests + 1, llm.requestCount());
    }
}

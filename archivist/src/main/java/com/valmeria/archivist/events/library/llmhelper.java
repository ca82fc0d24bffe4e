/*
 * Sends chat-completion requests to an HTTP endpoint off the caller's thread and reports how each
 * one ended. ask and askWithHistory wrap askWithHistoryDetailed and yield only the reply text,
 * which is null for any failure result. askWithHistoryDetailed turns a call away at once while a
 * post-429 backoff is active or when three requests are already in flight. Otherwise it runs
 * doRequest on a small daemon pool. doRequest builds the JSON body, sends it, and maps each
 * outcome, caught exceptions included, to an LlmResult carrying a FailureReason.
 */
package com.valmeria.archivist.events.library;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.valmeria.archivist.archivistconfig;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;

public class llmhelper {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String DEFAULT_API_KEY  = "YOUR_GROQ_API_KEY";
    /** Appended to archivistconfig.getLlmBaseUrl(), which points at this machine unless set to Groq. */
    private static final String API_PATH         = "/chat/completions";
    private static final String MODEL            = "llama-3.1-8b-instant";

    /**
     * The connect limit sits on the shared client, while REQUEST_TIMEOUT is set on each request
     * and bounds the wait for its response.
     */
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(5);
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(10);

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(CONNECT_TIMEOUT)
            .build();

    /**
     * Daemon threads, so pending model calls do not hold the JVM open. The pool has four threads,
     * but the semaphore lets at most three requests run at once.
     */
    private static final Executor LLM_EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "archivist-llm-worker");
        t.setDaemon(true);
        return t;
    });

    private static final int MAX_CONCURRENT_REQUESTS = 3;
    private static final Semaphore CONCURRENCY_GATE  = new Semaphore(MAX_CONCURRENT_REQUESTS);

    private static final long RATE_LIMIT_BACKOFF_MS = 15_000L;
    /**
     * Epoch millis until which every call fails fast with RATE_LIMITED, shared by all threads. The
     * initial 0 is always in the past, so no backoff applies until a 429 arrives.
     */
    private static final AtomicLong rateLimitedUntil = new AtomicLong(0);

    public enum FailureReason {
        NONE, NO_API_KEY, RATE_LIMITED, BUSY, TIMEOUT, HTTP_ERROR, PARSE_ERROR, EMPTY_RESPONSE
    }

    public record LlmResult(String text, FailureReason failureReason) {
        /**
         * True only for non-blank text, so any result built by fail reports false. This differs
         * from the static ok factory below, which builds a success.
         */
        public boolean ok() { return text != null && !text.isBlank(); }

        public static LlmResult ok(String text) { return new LlmResult(text, FailureReason.NONE); }

        public static LlmResult fail(FailureReason reason) {
            return new LlmResult(null, reason);
        }
    }

    public static CompletableFuture<String> ask(String systemPrompt, String userMessage) {
        return askWithHistory(systemPrompt, List.of(), userMessage);
    }

    public static CompletableFuture<String> askWithHistory(
            String systemPrompt,
            List<String[]> history,
            String userMessage
    ) {
        return askWithHistoryDetailed(systemPrompt, history, userMessage)
                .thenApply(LlmResult::text);
    }

    public static CompletableFuture<LlmResult> askWithHistoryDetailed(
            String systemPrompt,
            List<String[]> history,
            String userMessage
    ) {
        String configKey = archivistconfig.getGroqApiKey();
        // A null or blank config key falls back to the built-in default instead of failing the
        // call.
        String apiKey = (configKey != null && !configKey.isBlank()) ? configKey : DEFAULT_API_KEY;

        long backoffUntil = rateLimitedUntil.get();
        // Example: a 429 at t=1000 sets the deadline to 16000, so a call at t=9000 returns
        // RATE_LIMITED here without touching the network or the semaphore.
        if (backoffUntil > System.currentTimeMillis()) {
            LOGGER.debug("[ARCHIVIST] llmhelper: skipping call, still in post-429 backoff for {} more ms",
                    backoffUntil - System.currentTimeMillis());
            return CompletableFuture.completedFuture(LlmResult.fail(FailureReason.RATE_LIMITED));
        }

        // Non-blocking: with all three permits held, a fourth concurrent call gets BUSY
        // immediately instead of queueing.
        if (!CONCURRENCY_GATE.tryAcquire()) {
            LOGGER.debug("[ARCHIVIST] llmhelper: too many in-flight requests ({}), dropping call",
                    MAX_CONCURRENT_REQUESTS);
            return CompletableFuture.completedFuture(LlmResult.fail(FailureReason.BUSY));
        }

        return CompletableFuture.supplyAsync(() -> {
            // The permit taken on the caller's thread is returned on the worker thread in finally,
            // so every exit from doRequest frees it, even a thrown error.
            try {
                return doRequest(apiKey, systemPrompt, history, userMessage);
            } finally {
                CONCURRENCY_GATE.release();
            }
        }, LLM_EXECUTOR);
    }

    private static LlmResult doRequest(
            String apiKey,
            String systemPrompt,
            List<String[]> history,
            String userMessage
    ) {
        try {
            JsonArray messages = new JsonArray();

            JsonObject sys = new JsonObject();
            sys.addProperty("role", "system");
            sys.addProperty("content", systemPrompt);
            messages.add(sys);

            // Each history entry holds a role at index 0 and content at index 1, and entries are
            // appended in list order between the system and user messages. A shorter array throws
            // and ends as PARSE_ERROR through the last catch.
            for (String[] turn : history) {
                JsonObject msg = new JsonObject();
                msg.addProperty("role", turn[0]);
                msg.addProperty("content", turn[1]);
                messages.add(msg);
            }

            JsonObject userMsg = new JsonObject();
            userMsg.addProperty("role", "user");
            userMsg.addProperty("content", userMessage);
            messages.add(userMsg);

            JsonObject bodyObj = new JsonObject();
            bodyObj.addProperty("model",       MODEL);
            // Replies are capped at 100 tokens and sampled at temperature 0.9.
            bodyObj.addProperty("max_tokens",  100);
            bodyObj.addProperty("temperature", 0.9);
            bodyObj.add("messages", messages);

            String body = bodyObj.toString();

            LOGGER.debug("[ARCHIVIST] llmhelper: firing Groq request — model={} history_turns={} msg_len={}",
                    MODEL, history.size(), userMessage.length());

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(archivistconfig.getLlmBaseUrl() + API_PATH))
                    .timeout(REQUEST_TIMEOUT)
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer " + apiKey)
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();

            HttpResponse<String> httpResponse;
            try {
                httpResponse = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            } catch (HttpTimeoutException toEx) {
                LOGGER.warn("[ARCHIVIST] llmhelper: request timed out after {}", REQUEST_TIMEOUT);
                return LlmResult.fail(FailureReason.TIMEOUT);
            }

            int status = httpResponse.statusCode();
            String resp = httpResponse.body();
            LOGGER.debug("[ARCHIVIST] llmhelper: response status={} body_len={}", status, resp.length());

            // A 429 moves the shared deadline 15 s ahead for every caller; requests already in
            // flight still run to completion.
            if (status == 429) {
                long until = System.currentTimeMillis() + RATE_LIMIT_BACKOFF_MS;
                rateLimitedUntil.set(until);
                LOGGER.warn("[ARCHIVIST] llmhelper: rate limited (429) by Groq — backing off all requests for {} ms. body: {}",
                        RATE_LIMIT_BACKOFF_MS, resp);
                return LlmResult.fail(FailureReason.RATE_LIMITED);
            }

            if (status != 200) {
                LOGGER.warn("[ARCHIVIST] llmhelper: non-200 status ({}): {}", status, resp);
                return LlmResult.fail(FailureReason.HTTP_ERROR);
            }

            String result;
            try {
                JsonObject root = JsonParser.parseString(resp).getAsJsonObject();
                JsonArray choices = root.getAsJsonArray("choices");
                if (choices == null || choices.isEmpty()) {
                    LOGGER.warn("[ARCHIVIST] llmhelper: response had no choices. raw: {}", resp);
                    return LlmResult.fail(FailureReason.PARSE_ERROR);
                }
                // Takes the first choice's message content and trims it. A missing message or
                // content field throws and is reported as PARSE_ERROR.
                result = choices.get(0).getAsJsonObject()
                        .getAsJsonObject("message")
                        .get("content").getAsString().trim();
            } catch (Exception parseEx) {
                LOGGER.warn("[ARCHIVIST] llmhelper: failed to parse response shape: {}. raw: {}",
                        parseEx.getMessage(), resp);
                return LlmResult.fail(FailureReason.PARSE_ERROR);
            }

            if (result.isEmpty()) {
                LOGGER.warn("[ARCHIVIST] llmhelper: parsed content was empty. raw: {}", resp);
                return LlmResult.fail(FailureReason.EMPTY_RESPONSE);
            }

            LOGGER.debug("[ARCHIVIST] llmhelper: success — '{}'", result);
            return LlmResult.ok(result);

        } catch (IOException ioEx) {
            LOGGER.error("[ARCHIVIST] llmhelper: network exception: {}", ioEx.getMessage(), ioEx);
            return LlmResult.fail(FailureReason.HTTP_ERROR);
        } catch (InterruptedException intEx) {
            // Restores the interrupt flag on the pool thread and reports the interruption as
            // TIMEOUT.
            Thread.currentThread().interrupt();
            LOGGER.warn("[ARCHIVIST] llmhelper: request interrupted");
            return LlmResult.fail(FailureReason.TIMEOUT);
        } catch (Exception ex) {
            LOGGER.error("[ARCHIVIST] llmhelper: exception: {}", ex.getMessage(), ex);
            return LlmResult.fail(FailureReason.PARSE_ERROR);
        }
    }

}

// Stand-in for the chat-completions service that events/library/llmhelper calls (Groq's OpenAI-style
// POST <base>/chat/completions): a small local HTTP server, no language model. It builds the speaker's reply from
// the request it receives (the name in the system prompt, the player's words in the last user message, the number
// of earlier exchanges in the history) and can be told to answer rate limited (429) or busy (503) instead. Like the
// real service it refuses a missing key, or the mod's placeholder key, with 401; any other key is taken.
package standin.llm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatCompletionsServer {

    /** The port of the default llm_base_url in the mod's config (http://127.0.0.1:8377/v1). */
    public static final int DEFAULT_PORT = 8377;

    /** ANSWER replies; RATE_LIMITED answers HTTP 429, BUSY answers HTTP 503. */
    public enum Mode { ANSWER, RATE_LIMITED, BUSY }

    private static final Pattern NAME = Pattern.compile("you are ([a-z][a-z '-]*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");
    /** What llmhelper sends when no groq_api_key is set. */
    private static final String PLACEHOLDER_KEY = "YOUR_GROQ_API_KEY";

    private final HttpServer server;
    private volatile Mode mode = Mode.ANSWER;
    private volatile JsonObject lastRequest;
    private volatile String lastAuthorization;
    private final AtomicInteger requests = new AtomicInteger();

    private ChatCompletionsServer(HttpServer server) {
        this.server = server;
    }

    /** Listens on 127.0.0.1; port 0 takes any free port (see port() and baseUrl()). */
    public static ChatCompletionsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ChatCompletionsServer s = new ChatCompletionsServer(http);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-llm");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    /** The value for the config's llm_base_url. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/v1"; }

    public void setMode(Mode mode) { this.mode = mode; }

    /** Requests received on the chat-completions path, whatever the mode. */
    public int requestCount() { return requests.get(); }

    /** The body of the last chat-completions request, or null before the first. */
    public JsonObject lastRequest() { return lastRequest; }

    /** The Authorization header of the last chat-completions request ("Bearer <api key>"), or null. */
    public String lastAuthorization() { return lastAuthorization; }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!ex.getRequestMethod().equals("POST") || !ex.getRequestURI().getPath().endsWith("/chat/completions")) {
                send(ex, 404, error("no such endpoint: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()));
                return;
            }
            requests.incrementAndGet();
            lastAuthorization = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject req;
            try {
                req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                send(ex, 400, error("request body is not a JSON object"));
                return;
            }
            lastRequest = req;
            String key = lastAuthorization == null ? "" : lastAuthorization.replaceFirst("^Bearer\\s*", "").strip();
            if (key.isEmpty() || key.equals(PLACEHOLDER_KEY)) {
                JsonObject refused = error("Invalid API Key");
                refused.getAsJsonObject("error").addProperty("type", "invalid_request_error");
                refused.getAsJsonObject("error").addProperty("code", "invalid_api_key");
                send(ex, 401, refused);
                return;
            }
            switch (mode) {
                case RATE_LIMITED -> send(ex, 429, error("rate limit reached, try again later"));
                case BUSY -> send(ex, 503, error("service busy"));
                default -> {
                    JsonObject message = new JsonObject();
                    message.addProperty("role", "assistant");
                    message.addProperty("content", reply(req));
                    JsonObject choice = new JsonObject();
                    choice.addProperty("index", 0);
                    choice.add("message", message);
                    // The finish_reason here is always "stop", even when reply() has cut the text
                    // to max_tokens; the OpenAI-style service reports "length" for a reply that
                    // was cut at the token limit.
                    choice.addProperty("finish_reason", "stop");
                    JsonArray choices = new JsonArray();
                    choices.add(choice);
                    // This stub's response has only id, object, model and choices, with the model
                    // copied from the request. The OpenAI-style response also carries created and
                    // usage (the token counts), which this stub leaves out.
                    JsonObject resp = new JsonObject();
                    resp.addProperty("id", "standin-" + requests.get());
                    resp.addProperty("object", "chat.completion");
                    resp.add("model", req.get("model"));
                    resp.add("choices", choices);
                    send(ex, 200, resp);
                }
            }
        }
    }

    /**
     * Lowercase, like the voice the system prompt asks for. Example: system "YOU ARE TOAST. ...", last user
     * message "[player says]: \"hello there\"\n\n[context]: ..." and one earlier exchange give
     * "hello there, you say. i'm toast. we have spoken 1 time before."
     */
    static String reply(JsonObject req) {
        String system = "";
        String lastUser = "";
        int earlier = 0;
        JsonArray messages = req.has("messages") ? req.getAsJsonArray("messages") : new JsonArray();
        for (JsonElement el : messages) {
            JsonObject m = el.getAsJsonObject();
            String role = m.get("role").getAsString();
            String content = m.get("content").isJsonNull() ? "" : m.get("content").getAsString();
            switch (role) {
                case "system" -> system = content;
                case "user" -> lastUser = content;
                case "assistant" -> earlier++;
                default -> { }
            }
        }
        Matcher name = NAME.matcher(system);
        String speaker = name.find() ? name.group(1).strip() : "someone";
        String firstLine = lastUser.strip().lines().findFirst().orElse("");
        Matcher quoted = QUOTED.matcher(firstLine);
        String heard = quoted.find() ? quoted.group(1) + ", you say." : "you came without a word.";
        String text = heard + " i'm " + speaker + "."
                + (earlier == 0 ? " we have not spoken before." : " we have spoken " + earlier + " time"
                        + (earlier == 1 ? "" : "s") + " before.");
        text = text.toLowerCase(Locale.ROOT);
        // max_tokens, counted as words
        if (req.has("max_tokens")) {
            String[] words = text.split(" ");
            int max = req.get("max_tokens").getAsInt();
            if (words.length > max) text = String.join(" ", java.util.Arrays.copyOf(words, Math.max(0, max)));
        }
        return text;
    }

    private static JsonObject error(String message) {
        JsonObject err = new JsonObject();
        err.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", err);
        return root;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs until killed: [port] [ANSWER|RATE_LIMITED|BUSY]. */
    public static void main(String[] args) throws Exception {
        ChatCompletionsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        if (args.length > 1) s.setMode(Mode.valueOf(args[1].toUpperCase(Locale.ROOT)));
        System.out.println("stand-in chat completions on " + s.baseUrl() + "/chat/completions, mode " + s.mode);
        Thread.currentThread().join();
    }
}

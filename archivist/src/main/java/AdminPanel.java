/*
 * Runs a borderless, always-on-top terminal window that reads typed commands, lists a fixed set of
 * dimension ids, and on request writes the chosen id to a localhost socket before the process
 * exits. The port comes from the first argument; a background thread connects, reads one JSON-like
 * init line for the corruption stage, unlocked dimensions, log entries and hints, then feeds every
 * later line to handleIpcMessage on the Swing event thread. Output lines go into a bounded buffer
 * that TermPanel wraps and paints on each repaint. The corruption stage sets which boot lines
 * appear, whether commands get swallowed, and the flicker, scanline and vignette effects.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class AdminPanel extends JFrame {

    static final int IPC_VERSION_SUPPORTED = 1;
    static final Color BG         = new Color(0,   0,   0  );
    static final Color FG_DIM     = new Color(80,  180, 80 );
    static final Color FG_BRIGHT  = new Color(140, 255, 140);
    static final Color CURSOR_COLOR = new Color(140, 255, 140, 200);
    static final Color RED_BTN_OFF = new Color(120, 20,  20 );
    static final Color RED_BTN_ON  = new Color(220, 40,  40 );
    static final Font MONO      = new Font("Monospaced", Font.PLAIN, 13);
    static final Font MONO_BOLD = new Font("Monospaced", Font.BOLD,  13);

    /**
     * Array order sets the sector numbers shown by 'index', so "overworld" is sector_00 and
     * "the_end" is sector_16; the default command branch also checks typed input against this
     * list.
     */
    static final String[] DIMENSIONS = {
        "overworld",
        "childhoodhome",
        "library",
        "old_nether",
        "xor_world",
        "m4kb_world",
        "mansion_dim",
        "echo_chamber",
        "far_lands",
        "bedrock_far_lands",
        "villllage",
        "neverforgetyou",
        "quietplace",
        "rd132011",
        "infdev20100227",
        "aether",
        "the_end"
    };

    /**
     * Each element is {text, style}, where style is one of "entry", "input", "dim" or "norm";
     * print caps it at 40 logical lines, before wrapping.
     */
    final List<String[]>     buffer            = new ArrayList<>();
    final StringBuilder      input             = new StringBuilder();
    boolean                  cursorVisible     = true;
    PrintWriter              ipcOut            = null;
    int                      scanlineY         = 0;
    int                      ipcPort           = -1;
    /**
     * Volatile because the IPC thread writes it while the event thread reads it; it stays 1 until
     * an init payload carries another value.
     */
    volatile int             corruptionStage   = 1;
    /**
     * Epoch millis before which 'thepit' is refused; 0 lets the first request through.
     */
    long                     thePitCooldownUntil = 0L;
    static final long        THE_PIT_COOLDOWN_MS = 60_000L;

    /**
     * Filled from both unlockedDims and visitedDims in the payload, with any prefix up to the
     * first colon removed.
     */
    Set<String> unlockedDims = new HashSet<>();
    List<String> logEntries  = new ArrayList<>();
    List<String> hintEntries = new ArrayList<>();
    /**
     * Updated by drawRedButton on every paint; until the first paint it is 0x0, so clicks never
     * hit it.
     */
    Rectangle    redButtonRect = new Rectangle(0,0,0,0);

    Timer cursorTimer, scanlineTimer, flickerTimer;
    TermPanel panel;

    public static void main(String[] args) {
        System.out.println("[adminpanel] main() called, port arg: " + (args.length > 0 ? args[0] : "none"));
        // A non-numeric argument makes parseInt throw here, before any window exists; with no
        // argument the port is -1 and connectIPC does nothing.
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : -1;
        SwingUtilities.invokeLater(() -> {
            System.out.println("[adminpanel] invokeLater fired, creating frame...");
            new AdminPanel(port);
        });
    }

    public AdminPanel(int port) {
        this.ipcPort = port;
        System.out.println("[adminpanel] frame created");
        setTitle("adminpanel");
        setSize(900, 520);
        setMinimumSize(new Dimension(560, 340));
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(true);
        // Swing allows setUndecorated only while the frame is not yet displayable, so it must come
        // before setVisible.
        setUndecorated(true);
        getContentPane().setBackground(BG);

        panel = new TermPanel(this);
        getContentPane().add(panel);

        // Drag to move, drag bottom-right corner to resize
        int[]  dragOrigin   = {0, 0};
        // One-element arrays because the anonymous listeners can only capture effectively final
        // locals, yet must share mutable drag state.
        boolean[] resizing  = {false};
        int[]  resizeStartSize = {0, 0};

        panel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                dragOrigin[0] = e.getX();
                dragOrigin[1] = e.getY();
                // A press within 16 px of the bottom-right corner, the same area drawResizeGrip
                // paints, starts a resize instead of a move.
                resizing[0] = e.getX() >= panel.getWidth() - 16
                           && e.getY()  >= panel.getHeight() - 16;
                resizeStartSize[0] = getWidth();
                resizeStartSize[1] = getHeight();
            }
            public void mouseReleased(java.awt.event.MouseEvent e) {
                resizing[0] = false;
            }
        });
        panel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent e) {
                if (resizing[0]) {
                    Dimension min = getMinimumSize();
                    // Panel coordinates do not move while the top-left corner stays put, so the
                    // growth is the pointer's offset from the press; for example a 900 px window
                    // pressed at x=890 and dragged to x=950 becomes 960 px, never below the
                    // 560x340 minimum.
                    int newW = Math.max(min.width,  resizeStartSize[0] + e.getX() - dragOrigin[0]);
                    int newH = Math.max(min.height, resizeStartSize[1] + e.getY() - dragOrigin[1]);
                    setSize(newW, newH);
                } else {
                    // The panel moves with the window, so each event's offset from the press point
                    // is the step still needed to keep the grabbed point under the pointer.
                    Point loc = getLocation();
                    setLocation(loc.x + e.getX() - dragOrigin[0],
                                loc.y + e.getY() - dragOrigin[1]);
                }
            }
        });

        // Runs after the panel exists so the blank cursor is set on both the frame and the panel.
        hideCursor();
        setupInput();
        connectIPC();

        setAlwaysOnTop(true);
        toFront();
        requestFocus();

        System.out.println("[adminpanel] calling setVisible(true)...");
        setVisible(true);
        System.out.println("[adminpanel] setVisible done");
        toFront();
        requestFocusInWindow();
        System.out.println("[adminpanel] init complete");

        cursorTimer = new Timer(500, e -> { cursorVisible = !cursorVisible; panel.repaint(); });
        cursorTimer.start();

        scanlineTimer = new Timer(66, e -> {
            // Moves the highlight band down 2 px every 66 ms and wraps at the window height;
            // drawScanlines only paints the band from stage 3.
            scanlineY = (scanlineY + 2) % getHeight();
            panel.repaint();
        });
        scanlineTimer.start();

        // Prints with the default stage 1; once the init payload arrives the IPC thread clears the
        // buffer and calls this again with the received state.
        printBoot();
    }

    // ── Boot ─────────────────────────────────────────────────────────────────

    void printBoot() {
        print("<c.o.i administrative terminal>", "entry");
        print("type 'logs' for maintenance entries. type 'hints', they are your only hints on how to enter a dim.");
        print("last synced [" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "]", "norm");

        // From stage 4, the administrator's log entries are printed before the manifest
        if (corruptionStage >= 4) printTenatureLog();
        print("type 'index' to list sectors. SOME DIMS CAN ONLY BE EXITED THROUGH INDEX. type 'exit' to abort.", "norm");

        if (corruptionStage >= 3)
            print("w a r n i n g  \u2014  s a v e  f i l e  i n t e g r i t y  r e d u c e d", "dim");

        // Only the payload or LOG: messages fill the list, so this line appears only on the
        // reprint after the payload.
        if (!logEntries.isEmpty())
            print("type 'logs' to view maintenance entries.", "norm");
        if (!hintEntries.isEmpty())
            print("type 'hints' to view entry clues.", "norm");
    }

    void printTenatureLog() {
        print("", "norm");
        print("[ incoming \u2014 unread entries from primary administrator ]", "entry");
        for (String entry : logEntries)
            print("> " + entry, "dim");
        print("", "norm");
    }

    void print(String text) { print(text, "norm"); }
    void print(String text, String style) {
        buffer.add(new String[]{text, style});
        // Removes the oldest line once there are 41, keeping the last 40 logical lines; wrapping
        // can still produce more screen rows.
        if (buffer.size() > 40) buffer.remove(0);
        panel.repaint();
    }

    // ── Command handler ───────────────────────────────────────────────────────

    void handleCommand(String cmd) {
        // The command is echoed and the typed text cleared before the glitch check, so a swallowed
        // command still shows in the history.
        print("a:\\> " + cmd, "input");
        input.setLength(0);

        // From stage 4, a command is sometimes swallowed by a glitch message
        if (corruptionStage >= 4 && Math.random() < 0.25) {
            print(corruptGlitch(), "dim");
            panel.repaint();
            return;
        }

        switch (cmd.trim().toLowerCase()) {
            case "index":
                print("fetching local sector manifests from register...");
                for (int i = 0; i < DIMENSIONS.length; i++) {
                    String id     = DIMENSIONS[i];
                    // A dimension shows as ONLINE only when its bare id is in unlockedDims; with
                    // an empty set every sector is masked.
                    boolean locked = unlockedDims.isEmpty() || !unlockedDims.contains(id);
                    String displayId = locked ? "????" : id;
                    String status    = locked ? "?????" : "ONLINE";
                    // %02d pads the index to two digits and %-30s left-aligns the id in a
                    // 30-character column, e.g. "[sector_02]  library" followed by padding and "
                    // status: ONLINE".
                    print("[sector_" + String.format("%02d", i) + "]  " +
                          String.format("%-30s", displayId) + "  status: " + status);
                }
                break;

            case "logs":
                if (logEntries.isEmpty()) { print("no log entries available.", "dim"); break; }
                print("[ maintenance log \u2014 primary administrator ]", "entry");
                for (String entry : logEntries)
                    print(entry, "dim");
                break;

            case "hints":
                if (hintEntries.isEmpty()) { print("no hints cached yet.", "dim"); break; }
                print("[ H: next dimension hints ]", "entry");
                for (String hint : hintEntries)
                    print("> " + hint, "dim");
                break;

            case "help":
                print("available commands:");
                print("  index                  list all sector keys");
                print("  <dimension_id>         transit to target sector");
                print("  logs                   view maintenance entries");
                print("  hints                  view next-dimension hints");
                print("  thepit                 manually trigger the pit (60s cooldown)");
                print("  exit                   abort session");
                break;

            case "exit":
                triggerExit(); break;

            case "thepit":
                triggerThePit(); break;

            default:
                // Any listed id is accepted here, whether or not 'index' shows it as unlocked.
                if (Arrays.asList(DIMENSIONS).contains(cmd.trim().toLowerCase())) {
                    String dim = cmd.trim().toLowerCase();
                    print("resolving pipeline sync parameters...");
                    print("initiating transit sequence...");
                    if (corruptionStage >= 4) print("h e  i s  w a t c h i n g", "dim");
                    // Returns at once; the transit lines above are painted during the delay in
                    // sendAndExit before the id is sent and the process ends.
                    sendAndExit(dim);
                } else {
                    print("unlinked dimension keys cached in memory:");
                    print("use 'index' to retrieve valid dimension ids.");
                }
                break;
        }
    }

    void triggerExit() {
        if (corruptionStage >= 4) {
            print("d e n i e d  \u2014  s e s s i o n  l o c k e d", "dim");
            panel.repaint();
            // A one-shot Swing timer runs System.exit on the event thread after 2 s; the lower
            // branch waits 1 s on a separate thread instead.
            Timer t = new Timer(2000, ev -> System.exit(0));
            t.setRepeats(false); t.start();
        } else {
            print("aborting session. connection severed. relaunching safetyprotocol.bat...");
            panel.repaint();
            new Thread(() -> {
                try { Thread.sleep(1000); } catch (Exception ignored) {}
                System.exit(0);
            }).start();
        }
    }

    String corruptGlitch() {
        String[] messages = {
            "e r r o r  \u2014  s e g m e n t  f a u l t",
            "",
            "i told you to stop.",
            "d a t a  c o r r u p t e d",
            "he is reading this.",
            "s t o p  u s i n g  t h i s",
        };
        // Picks one of the six messages uniformly; the empty one prints as a blank row.
        return messages[new Random().nextInt(messages.length)];
    }

    void triggerThePit() {
        long now = System.currentTimeMillis();
        if (now < thePitCooldownUntil) {
            // Rounds the remaining wait up to whole seconds: 12,345 ms left gives 12 + 1 = 13, and
            // exactly 12,000 ms also gives 13.
            long rem = (thePitCooldownUntil - now) / 1000 + 1;
            print("the pit is still settling. try again in " + rem + "s.", "dim");
            return;
        }
        thePitCooldownUntil = now + THE_PIT_COOLDOWN_MS;
        print("forcing entry into the pit...");
        if (corruptionStage >= 4) print("h e  i s  w a t c h i n g", "dim");
        // Sends the fixed word "pit" rather than an entry from DIMENSIONS.
        sendAndExit("pit");
    }

    void sendAndExit(String dim) {
        // Runs off the event thread so painting continues during the sleeps: 800 ms for the
        // transit text to show, then the write, then 300 ms before exit.
        new Thread(() -> {
            try { Thread.sleep(800); } catch (Exception ignored) {}
            // With no socket connection nothing is sent, but the process still exits.
            if (ipcOut != null) { ipcOut.println(dim); ipcOut.flush(); }
            try { Thread.sleep(300); } catch (Exception ignored) {}
            System.exit(0);
        }).start();
    }

    // ── IPC ───────────────────────────────────────────────────────────────────

    void connectIPC() {
        if (ipcPort < 0) return; // no port given
        new Thread(() -> {
            try {
                Socket socket  = new Socket("localhost", ipcPort);
                // Autoflush is on, so each println is pushed to the socket at once.
                ipcOut = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                // Read init payload
                String initLine = reader.readLine();
                if (initLine != null) {
                    // Parsing runs on this socket thread; the visual setup and the buffer reset
                    // are handed to the event thread because they touch Swing state.
                    parseInitPayload(initLine);
                    SwingUtilities.invokeLater(() -> {
                        applyCorruptionVisuals();
                        buffer.clear();
                        printBoot();
                    });
                }

                // Listen for live messages
                String line;
                // Blocks until the peer sends a line or closes the stream; closing ends the loop
                // and the thread.
                while ((line = reader.readLine()) != null) {
                    final String msg = line;
                    SwingUtilities.invokeLater(() -> handleIpcMessage(msg));
                }
            } catch (Exception e) {
                // Any connect or read failure ends the thread here; the window stays open without
                // ipcOut.
                System.out.println("[adminpanel] IPC connect failed: " + e.getMessage());
            }
        }).start();
    }

    /**
     * Runs on the event thread; a line matching none of the three prefixes is ignored.
     */
    void handleIpcMessage(String msg) {
        if (msg.startsWith("LOG:")) {
            // Text after "LOG:" is trimmed, and a blank entry is neither stored nor shown.
            String entry = msg.substring(4).trim();
            if (!entry.isEmpty()) {
                logEntries.add(entry);
                System.out.println("[adminpanel] added log entry: " + entry);
                // The three lines are queued as a further event-thread task rather than printed
                // inside this one.
                SwingUtilities.invokeLater(() -> {
                    print("[ NEW ENTRY ]", "entry");
                    print("> " + entry, "dim");
                    print("type 'logs' to view all maintenance entries.", "norm");
                });
            }
        } else if (msg.startsWith("HINT:")) {
            String hint = msg.substring(5).trim();
            if (!hint.isEmpty()) {
                hintEntries.add(hint);
                System.out.println("[adminpanel] added hint entry: " + hint);
                SwingUtilities.invokeLater(() -> {
                    print("[ NEW OBJECTIVE UNLOCKED ]", "entry");
                    print("> " + hint, "dim");
                    print("type 'hints' to view all entry clues.", "norm");
                });
            }
        } else if (msg.startsWith("{")) {
            // A later payload adds to the existing sets and lists instead of replacing them, so
            // repeated entries are stored twice.
            parseInitPayload(msg);
        }
    }

    void parseInitPayload(String json) {
        // Hand-parse JSON (no library)
        try {
            System.out.println("[adminpanel] parsing init payload...");
            // For {"corruptionStage": 3, ...} the number runs from just after the colon to the
            // next comma, " 3" trims to 3; if the key is last, the closing brace ends it instead.
            int csIdx = json.indexOf("\"corruptionStage\"");
            if (csIdx >= 0) {
                int colon = json.indexOf(":", csIdx);
                int end   = json.indexOf(",", colon);
                if (end < 0) end = json.indexOf("}", colon);
                // If neither a comma nor a brace follows, end is -1 and substring throws; the
                // catch below then skips all the array parsing as well.
                corruptionStage = Integer.parseInt(json.substring(colon+1, end).trim());
                applyCorruptionVisuals();
            }
            // parse unlockedDims, visitedDims, logEntries and hintEntries arrays
            for (String d : parseStringArray(json, "unlockedDims")) {
                // Keeps only the text after the first colon, so "ns:library" is stored as
                // "library" and matches the plain ids in DIMENSIONS.
                if (d.contains(":")) d = d.substring(d.indexOf(':') + 1);
                if (!d.isEmpty()) unlockedDims.add(d);
            }
            for (String d : parseStringArray(json, "visitedDims")) {
                if (d.contains(":")) d = d.substring(d.indexOf(':') + 1);
                if (!d.isEmpty()) unlockedDims.add(d);
            }
            for (String entry : parseStringArray(json, "logEntries"))
                if (!entry.isEmpty()) logEntries.add(entry);
            for (String hint : parseStringArray(json, "hintEntries"))
                if (!hint.isEmpty()) hintEntries.add(hint);
        } catch (Exception e) {
            System.out.println("[adminpanel] failed to parse init payload: " + e.getMessage());
        }
    }

    /**
     * Returns the string elements of the first array after the first occurrence of the quoted key,
     * or an empty list if the key or a '[' is not found.
     */
    List<String> parseStringArray(String json, String key) {
        List<String> results = new ArrayList<>();
        int start = json.indexOf("\"" + key + "\"");
        if (start < 0) return results;
        int arrStart = json.indexOf('[', start);
        if (arrStart < 0) return results;

        int i = arrStart + 1;
        int len = json.length();
        while (i < len) {
            // skip whitespace
            while (i < len && Character.isWhitespace(json.charAt(i))) i++;
            if (i >= len) break;
            char c = json.charAt(i);
            if (c == ']') break;
            // Commas only separate elements, so [,"a",,"b"] still yields "a" and "b".
            if (c == ',') { i++; continue; }
            if (c == '"') {
                i++; // skip opening quote
                StringBuilder sb = new StringBuilder();
                while (i < len) {
                    char ch = json.charAt(i);
                    if (ch == '\\' && i + 1 < len) {
                        char next = json.charAt(i + 1);
                        // \" and \\ keep the escaped char; any other escape keeps only the backslash
                        sb.append(next != '"' && next != '\\' ? ch : next);
                        i += 2;
                        continue;
                    }
                    // A string with no closing quote is read to the end of the input and still
                    // added.
                    if (ch == '"') { i++; break; }
                    sb.append(ch);
                    i++;
                }
                results.add(sb.toString());
                continue;
            }
            // Non-string elements are stepped over one character at a time, so [1,"x"] yields only
            // "x"; a ']' inside such a value ends the array early.
            i++; // skip unknown char
        }
        return results;
    }

    // ── Corruption visuals ────────────────────────────────────────────────────

    void applyCorruptionVisuals() {
        // Acts only from stage 3, and once flickerTimer is set later calls do nothing.
        if (corruptionStage >= 3 && flickerTimer == null) {
            // The first delay is 200–499 ms; each tick then resets it to 200–599 ms, so the
            // flicker timing keeps changing.
            flickerTimer = new Timer(200 + new Random().nextInt(300), ev -> {
                // random screen flicker
                if (Math.random() < 0.15) {
                    // On about 15% of ticks the panel is hidden for roughly 40 ms, using a second
                    // timer that stops itself after one run.
                    panel.setVisible(false);
                    new Timer(40, e2 -> {
                        panel.setVisible(true);
                        // Hiding the panel took the keyboard focus off it; the keys are heard only there.
                        panel.requestFocusInWindow();
                        ((Timer)e2.getSource()).stop();
                    }).start();
                }
                ((Timer)ev.getSource()).setDelay(200 + new Random().nextInt(400));
            });
            flickerTimer.start();
        }
    }

    // ── Cursor ────────────────────────────────────────────────────────────────

    void hideCursor() {
        // A new ARGB image starts fully transparent, so this cursor draws nothing over the window.
        BufferedImage blank = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Cursor c = Toolkit.getDefaultToolkit().createCustomCursor(blank, new Point(0,0), "blank");
        setCursor(c); if (panel != null) panel.setCursor(c);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    void setupInput() {
        panel.setFocusable(true);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                if (code == KeyEvent.VK_ENTER) {
                    // The text is trimmed and lowercased here, and handleCommand does so again
                    // before matching.
                    handleCommand(input.toString().trim().toLowerCase());
                } else if (code == KeyEvent.VK_BACK_SPACE) {
                    if (input.length() > 0) input.deleteCharAt(input.length() - 1);
                } else if (!e.isControlDown() && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                    input.append(e.getKeyChar());
                }
                panel.repaint();
            }
        });

        // Red button click detection
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Tests against the bounds set in the last paint, so the hit area follows window
                // resizes.
                if (redButtonRect.contains(e.getPoint())) triggerExit();
            }
        });

        addWindowFocusListener(new WindowAdapter() {
            // Every time the window gains focus, keyboard focus is handed to the panel, where the
            // only key listener is.
            public void windowGainedFocus(WindowEvent e) { panel.requestFocusInWindow(); }
        });
    }

    // ── Panel ──────────────────────────────────────────────────────────────────

    class TermPanel extends JPanel {
        TermPanel(AdminPanel af) { setBackground(BG); setFocusable(true); }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

            // Background
            g2.setColor(BG);
            g2.fillRect(0, 0, getWidth(), getHeight());

            // Text
            int lineH = 18, pad = 12;
            // Reserve right padding when wrapping text
            int rightPad = 12;
            // Wrapping width never goes below 40 px, even in a very narrow window.
            int maxTextW = Math.max(40, getWidth() - pad - rightPad);

            // Build wrapped rows for all buffer lines
            List<String[]> wrapped = new ArrayList<>();
            for (String[] row : buffer) {
                String style = row.length > 1 ? row[1] : "norm";
                // Bold rows are measured with the bold font so wrapped widths match what is drawn.
                FontMetrics fm = g2.getFontMetrics((style.equals("entry") || style.equals("input")) ? MONO_BOLD : MONO);
                List<String> parts = wrapLine(fm, row[0], maxTextW);
                for (String p : parts) wrapped.add(new String[]{p, style});
            }

            // The index of the first row drawn, chosen so the last rows fit with two rows left for
            // the prompt: at 520 px height 28 rows fit, so 40 wrapped rows start at 40 - 28 + 2 =
            // 14 and draw 26 rows.
            int visibleRows = Math.max(0, wrapped.size() - (getHeight() / lineH) + 2);
            for (int i = visibleRows; i < wrapped.size(); i++) {
                String[] row = wrapped.get(i);
                String text = row[0];
                String style = row[1];
                // At stage 3 or higher each row has a 1% chance per repaint of one garbled
                // character, only in the painted copy; the buffer text is unchanged.
                if (corruptionStage >= 3 && Math.random() < 0.01) text = corruptText(text);
                // The first drawn row has its baseline at 28 px and each later row 18 px lower.
                int y = (i - visibleRows + 1) * lineH + 10;
                switch (style) {
                    case "entry": g2.setFont(MONO_BOLD); g2.setColor(FG_BRIGHT); break;
                    case "input": g2.setFont(MONO_BOLD); g2.setColor(FG_BRIGHT); break;
                    case "dim":   g2.setFont(MONO);      g2.setColor(FG_DIM);    break;
                    default:      g2.setFont(MONO);      g2.setColor(FG_DIM);    break;
                }
                g2.drawString(text, pad, y);
            }

            // Draw prompt; keep within panel bounds so it doesn't get clipped
            int promptY = (wrapped.size() - visibleRows + 1) * lineH + 10;
            int maxPromptY = getHeight() - 8;
            // Clamps the prompt baseline to 8 px above the bottom edge, so when the rows fill the
            // panel the prompt can overlap the last of them.
            if (promptY > maxPromptY) promptY = maxPromptY;
            g2.setFont(MONO_BOLD); g2.setColor(FG_BRIGHT);
            String prompt = "a:\\> " + input.toString();
            g2.drawString(prompt, pad, promptY);
            if (cursorVisible) {
                // Places the 8x14 cursor block right after the prompt text, reaching 12 px above
                // the baseline.
                int px = pad + g2.getFontMetrics(MONO_BOLD).stringWidth(prompt);
                g2.setColor(CURSOR_COLOR); g2.fillRect(px, promptY - 12, 8, 14);
            }

            // Red button and resize grip
            drawRedButton(g2);
            drawResizeGrip(g2);

            // Scanlines and vignette are painted last so they shade the text, button and grip too.
            drawScanlines(g2);
            drawVignette(g2);
        }

        List<String> wrapLine(FontMetrics fm, String text, int maxW) {
            List<String> out = new ArrayList<>();
            // An empty line still yields one empty row, so blank lines keep their vertical space.
            if (text.isEmpty()) { out.add(text); return out; }
            // The -1 limit keeps empty words, so repeated or trailing spaces survive in the rows.
            String[] words = text.split(" ", -1);
            StringBuilder cur = new StringBuilder();
            for (String w : words) {
                String candidate = cur.length() == 0 ? w : cur + " " + w;
                // A word only breaks the line when the row already has text, so one word wider
                // than maxW stays whole on its own row and may overflow.
                if (fm.stringWidth(candidate) > maxW && cur.length() > 0) {
                    out.add(cur.toString());
                    cur = new StringBuilder(w);
                } else {
                    cur = new StringBuilder(candidate);
                }
            }
            out.add(cur.toString());
            return out;
        }

        void drawResizeGrip(Graphics2D g2) {
            int gs = 16;
            int gx = getWidth() - gs, gy = getHeight() - gs;
            g2.setColor(FG_DIM);
            for (int i = 0; i < 3; i++) {
                int off = i * 5;
                // Draws three diagonal strokes at offsets 0, 5 and 10 px inside the bottom-right
                // 16 px square.
                g2.drawLine(gx + off, getHeight() - 3, getWidth() - 3, gy + off);
            }
        }

        void drawRedButton(Graphics2D g2) {
            int sz = 14, margin = 12;
            int bx = getWidth() - sz - margin, by = getHeight() - sz - 10;
            // Recomputed on each paint so the click area keeps the button's position 12 px from
            // the right edge and 10 px from the bottom.
            redButtonRect.setBounds(bx, by, sz, sz);
            Color c = corruptionStage >= 4 ? RED_BTN_ON : RED_BTN_OFF;
            g2.setColor(c); g2.fillOval(bx, by, sz, sz);
            g2.setColor(c.brighter()); g2.drawOval(bx, by, sz, sz);
            // tiny label
            if (corruptionStage >= 4) {
                g2.setFont(new Font("Monospaced", Font.PLAIN, 9));
                g2.setColor(new Color(255, 80, 80, 180));
                g2.drawString("ABORT", bx - 22, by + sz - 3);
            }
        }

        String corruptText(String text) {
            if (text.isEmpty()) return text;
            char[] chars = text.toCharArray();
            // Replaces one randomly chosen character with a code from 33 to 62, i.e. punctuation
            // or a digit.
            chars[new Random().nextInt(chars.length)] = (char)(33 + new Random().nextInt(30));
            return new String(chars);
        }

        void drawScanlines(Graphics2D g2) {
            int alpha = corruptionStage >= 3 ? 55 : 35;
            g2.setColor(new Color(0,0,0,alpha));
            // Darkens every third pixel row, more strongly from stage 3.
            for (int y = 0; y < getHeight(); y += 3) g2.fillRect(0, y, getWidth(), 1);
            if (corruptionStage >= 3) {
                g2.setColor(new Color(0, 255, 80, 12));
                g2.fillRect(0, scanlineY, getWidth(), 3);
            }
        }

        void drawVignette(Graphics2D g2) {
            float cx = getWidth()/2f, cy = getHeight()/2f;
            // The radius is half the panel diagonal, so the gradient reaches full strength exactly
            // at the corners.
            float r  = (float) Math.sqrt(cx*cx + cy*cy);
            int edgeAlpha = corruptionStage >= 3 ? 200 : 160;
            // Fully transparent out to 40% of the radius, then darkening to alpha 160, or 200 from
            // stage 3, at the corners.
            RadialGradientPaint vig = new RadialGradientPaint(
                cx, cy, r, new float[]{0.4f, 1.0f},
                new Color[]{new Color(0,0,0,0), new Color(0,0,0,edgeAlpha)}
            );
            g2.setPaint(vig);
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}

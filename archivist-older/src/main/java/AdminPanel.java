/*
 * Shows an undecorated, always-on-top Swing window styled as a green-on-black terminal. When a
 * port is given as the first argument, it connects to that local TCP port and reads one line of
 * state. That line sets the corruption stage, which sector names are revealed and which log lines
 * exist. Typed keys build up in input, and Enter passes them to handleCommand, which appends lines
 * to a capped buffer that TermPanel repaints. Choosing a sector writes its id back over the socket
 * and ends the process, and 'exit' or the red button also end it. Timers for the cursor blink,
 * scanline and flicker change shared fields that paintComponent reads on each repaint.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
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
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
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

public class AdminPanel extends JFrame {

    // ── IPC from backend ─────────────────────────────────────────────────────
    static final int IPC_VERSION_SUPPORTED = 1;

    // ── Palette ──────────────────────────────────────────────────────────────
    static final Color BG                 = new Color(0, 0, 0);
    static final Color FG_DIM            = new Color(80, 180, 80);
    static final Color FG_BRIGHT         = new Color(140, 255, 140);
    /**
     * The alpha of 200 makes the block cursor slightly see-through over the prompt text.
     */
    static final Color CURSOR_COLOR      = new Color(140, 255, 140, 200);

    // Red button — dark red below stage 4, bright red at stage 4+
    static final Color RED_BTN_OFF       = new Color(120,  20,  20);
    static final Color RED_BTN_ON        = new Color(220,  40,  40);

    static final Font MONO      = new Font("Monospaced", Font.PLAIN, 13);
    static final Font MONO_BOLD = new Font("Monospaced", Font.BOLD,  13);

    // ── Dimensions list ──────────────────────────────────────────────────────
    static final String[] DIMENSIONS = {
        "childhoodhome", "library", "old_nether", "xor_world",
        "m4kb_world", "mansion_dim", "echo_chamber", "labyrinth",
        "far_lands", "bedrock_far_lands", "villllage", "neverforgetyou", "quietplace"
    };

    // ── State ────────────────────────────────────────────────────────────────
    TermPanel panel;
    /**
     * Each entry is {text, type}, where type is "entry", "input", "dim" or "norm" and picks the
     * font and colour in paintComponent; print caps the list at 40 entries.
     */
    final List<String[]> buffer = new ArrayList<>();
    /**
     * Holds the characters typed since the last Enter; it is drawn after the prompt and cleared by
     * handleCommand.
     */
    final StringBuilder input = new StringBuilder();
    javax.swing.Timer cursorTimer;
    boolean cursorVisible = true;
    /**
     * Stays null until the connection thread opens the socket, and sendAndExit skips the write
     * while it is null.
     */
    PrintWriter ipcOut = null;
    int scanlineY = 0;
    javax.swing.Timer scanlineTimer;
    /**
     * A value of -1 means no port argument was given, so connectIPC returns without connecting.
     */
    int ipcPort = -1;

    // Corruption stage: 1=normal, 3=glitches, 4=takeover
    volatile int corruptionStage = 1;

    // Unlocked dimensions received in the IPC payload
    Set<String> unlockedDims = new HashSet<>();

    // Log entries received in the IPC payload
    List<String> logEntries = new ArrayList<>();

    // Red button bounds for click detection
    Rectangle redButtonRect = new Rectangle(0, 0, 0, 0);

    // Flicker timer for stage 3+
    javax.swing.Timer flickerTimer;

    // ── Entry point ──────────────────────────────────────────────────────────
    public static void main(String[] args) {
        System.out.println("[adminpanel] main() called, port arg: " + (args.length > 0 ? args[0] : "none"));
        // A non-numeric argument makes Integer.parseInt throw here, before any frame is built.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : -1;
        SwingUtilities.invokeLater(() -> {
            System.out.println("[adminpanel] invokeLater fired, creating frame...");
            new AdminPanel(port);
        });
    }

    // ── Constructor ──────────────────────────────────────────────────────────
    public AdminPanel(int ipcPort) {
        // Must be set before connectIPC runs below, because that method reads it to decide whether
        // to connect.
        this.ipcPort = ipcPort;
        System.out.println("[adminpanel] frame created");
        setTitle("adminpanel");
        setSize(700, 420);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setResizable(false);
        // Without a title bar, the drag listeners below are the only way to move the window; this
        // call comes before setVisible because Swing refuses it once the frame is displayable.
        setUndecorated(true);
        getContentPane().setBackground(BG);

        panel = new TermPanel(this);
        getContentPane().add(panel);

        // Drag support
        int[] dragOrigin = {0, 0};
        // The press records the grab offset inside the panel, and each drag moves the window by
        // the pointer's change from that offset; for example, a press at (100,50) and a drag event
        // at (110,55) shift the window by (10,5).
        panel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dragOrigin[0] = e.getX();
                dragOrigin[1] = e.getY();
            }
        });
        panel.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                Point loc = getLocation();
                setLocation(loc.x + e.getX() - dragOrigin[0],
                            loc.y + e.getY() - dragOrigin[1]);
            }
        });

        // Runs after the panel exists, so both the frame and the panel get the invisible cursor.
        hideCursor();
        setupInput();
        // The connection runs on a background thread, so the payload may arrive after printBoot
        // below; when it does, that thread rebuilds the screen with the received state.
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

        // Cursor blink
        cursorTimer = new javax.swing.Timer(500, e -> {
            cursorVisible = !cursorVisible;
            panel.repaint();
        });
        cursorTimer.start();

        // Scanlines
        scanlineTimer = new javax.swing.Timer(66, e -> {
            // With the fixed height of 420, the line steps 2 pixels about fifteen times a second
            // and wraps from 418 back to 0; it is only drawn at stage 3 and above.
            scanlineY = (scanlineY + 2) % getHeight();
            panel.repaint();
        });
        scanlineTimer.start();

        // This first boot uses the default stage 1 and empty lists, so only the base lines and the
        // index hint appear until a payload is applied.
        printBoot();
    }

    // ── Boot sequence ─────────────────────────────────────────────────────────
    void printBoot() {
        print("<c.o.i administrative terminal>", "entry");
        print(".sector database v2.1  local registry loaded", "norm");
        print("last synced [" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "]", "norm");
        // At stage 4 the log block is printed before the usage hint, so it appears near the top of
        // the boot text.
        if (corruptionStage >= 4) {
            printThePlayerLog();
        }
        print("type 'index' to list sectors. type a sector id to transit. 'exit' to abort.", "norm");
        if (corruptionStage >= 3) {
            print("w a r n i n g  —  s a v e  f i l e  i n t e g r i t y  r e d u c e d", "dim");
        }
        if (!logEntries.isEmpty()) {
            print("type 'logs' to view maintenance entries.", "norm");
        }
    }

    /**
     * Blank lines frame the entries; since the buffer keeps only 40 lines, a long list pushes the
     * earlier boot lines off the top.
     */
    void printThePlayerLog() {
        print("", "norm");
        print("[ incoming — unread entries from primary administrator ]", "entry");
        for (String entry : logEntries) {
            print("> " + entry, "dim");
        }
        print("", "norm");
    }

    // ── Print ────────────────────────────────────────────────────────────────
    void print(String text, String type) {
        buffer.add(new String[]{text, type});
        // Only one line is added per call, so removing just the oldest entry is enough to keep the
        // size at 40.
        if (buffer.size() > 40) buffer.remove(0);
        panel.repaint();
    }

    // ── Command handler ──────────────────────────────────────────────────────
    void handleCommand(String raw) {
        // Text from the key handler is already trimmed and lowercased, so the echo below shows the
        // same form that is matched.
        String cmd = raw.trim().toLowerCase();
        print("a:\\> " + raw, "input");
        input.setLength(0);

        // Corruption stage 4 — terminal takes control
        if (corruptionStage >= 4 && Math.random() < 0.25) {
            print(corruptGlitch(), "dim");
            panel.repaint();
            return;
        }

        switch (cmd) {
            case "index" -> {
                print("fetching local sector manifests from register...", "norm");
                for (int i = 0; i < DIMENSIONS.length; i++) {
                    String dim = DIMENSIONS[i];
                    // A sector counts as locked when nothing was unlocked or its id is missing
                    // from the set; for example, with {library} only sector_01 prints as "library
                    // ... ONLINE" and the rest print as "????".
                    boolean locked = unlockedDims.isEmpty() || !unlockedDims.contains(dim);
                    String display = locked ? "????" : dim;
                    String status  = locked ? "?????" : "ONLINE";
                    // Produces two-digit ids and pads the name to 30 columns, so index 3 gives
                    // "[sector_03]" and a left-aligned name.
                    print(String.format("[sector_%02d]  %-30s  status: %s", i, display, status), "norm");
                }
            }
            case "logs" -> {
                if (logEntries.isEmpty()) {
                    print("no log entries available.", "dim");
                } else {
                    print("[ maintenance log — primary administrator ]", "entry");
                    for (String entry : logEntries) {
                        print(entry, "dim");
                    }
                }
            }
            case "help" -> {
                print("available commands:", "norm");
                print("  index                  list all sector keys", "norm");
                print("  <dimension_id>         transit to target sector", "norm");
                print("  logs                   view maintenance entries", "norm");
                print("  exit                   abort session", "norm");
            }
            case "exit" -> triggerExit();
            default -> {
                // Any id in DIMENSIONS is accepted for transit whether or not it is in
                // unlockedDims.
                boolean valid = Arrays.asList(DIMENSIONS).contains(cmd);
                if (valid) {
                    print("resolving pipeline sync parameters...", "norm");
                    print("initiating transit sequence...", "norm");
                    if (corruptionStage >= 4) {
                        print("h e  i s  w a t c h i n g", "dim");
                    }
                    // Returns at once because the send happens on a thread, so the repaint below
                    // still shows the transit lines before the process ends.
                    sendAndExit(cmd);
                } else {
                    print("unlinked dimension keys cached in memory:", "norm");
                    print("use 'index' to retrieve valid dimension ids.", "norm");
                }
            }
        }
        panel.repaint();
    }

    // ── Exit — normal or takeover ───────────────────────────────────────────
    void triggerExit() {
        // Both branches end the process with System.exit after printing a line; stage 4 waits 2 s
        // on a Swing timer, and lower stages wait 1 s on a plain thread.
        if (corruptionStage >= 4) {
            // Stage 4 exit — deny, then close after a delay
            print("d e n i e d  —  s e s s i o n  l o c k e d", "dim");
            panel.repaint();
            javax.swing.Timer t = new javax.swing.Timer(2000, e -> {
                System.exit(0);
            });
            // Makes the timer fire once, so exit is only attempted a single time.
            t.setRepeats(false);
            t.start();
        } else {
            print("aborting session. connection severed. relaunching safetyprotocol.bat...", "norm");
            panel.repaint();
            new Thread(() -> {
                try { Thread.sleep(1000); } catch (Exception e) {}
                System.exit(0);
            }).start();
        }
    }

    String corruptGlitch() {
        String[] msgs = {
            "e r r o r  —  s e g m e n t  f a u l t",
            "",
            "i told you to stop.",
            "d a t a  c o r r u p t e d",
            "he is reading this.",
            "s t o p  u s i n g  t h i s"
        };
        // One entry is an empty string, so a glitch can print as a blank line.
        return msgs[new Random().nextInt(msgs.length)];
    }

    // ── IPC ──────────────────────────────────────────────────────────────────
    void sendAndExit(String dim) {
        // The 800 ms pause leaves the transit lines on screen, and the 300 ms pause after the
        // write gives the id time to leave before exit. If the socket never opened, no id is sent
        // but the process still exits.
        new Thread(() -> {
            try { Thread.sleep(800); } catch (Exception e) {}
            if (ipcOut != null) {
                ipcOut.println(dim);
                ipcOut.flush();
            }
            try { Thread.sleep(300); } catch (Exception e) {}
            System.exit(0);
        }).start();
    }

    void connectIPC() {
        if (ipcPort < 0) return;

        new Thread(() -> {
            try {
                Socket sock = new Socket("localhost", ipcPort);
                // Autoflush with println pushes each line at once; the extra flush in sendAndExit
                // repeats this.
                ipcOut = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()), true);

                // Receive init payload, parse version + state
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(sock.getInputStream())
                );
                // Only the first line is read, and the socket stays open so ipcOut can later send
                // the chosen sector id.
                String apiDump = reader.readLine();
                if (apiDump != null) {
                    // Parsing changes fields on this background thread, and the screen is rebuilt
                    // afterwards on the event thread.
                    parseInitPayload(apiDump);
                    // Refresh boot screen with received state
                    SwingUtilities.invokeLater(() -> {
                        applyCorruptionVisuals();
                        // Clearing first makes the reprinted boot replace the first one instead of
                        // following it.
                        buffer.clear();
                        printBoot();
                    });
                }
            } catch (Exception e) {
                System.out.println("[adminpanel] IPC connect failed: " + e.getMessage());
            }
        }).start();
    }

    void parseInitPayload(String json) {
        try {
            // Version check
            String ver = json.replaceAll(".*\"version\"\\s*:\\s*(\\d+).*", "$1");
            if (ver.equals(json)) {
                // No version field — drop the payload
                System.out.println("[adminpanel] no version field in payload — dropping.");
                return;
            }
            int parsedVer = Integer.parseInt(ver.trim());
            // Versions above 1 are refused, while 0 and 1 are accepted.
            if (parsedVer > IPC_VERSION_SUPPORTED) {
                System.out.println("[adminpanel] unsupported IPC version " + parsedVer
                    + " (max supported: " + IPC_VERSION_SUPPORTED + "). payload ignored.");
                return;
            }
            System.out.println("[adminpanel] IPC version " + parsedVer + " accepted.");

            // Corruption stage
            String stageStr = json.replaceAll(".*\"corruptionStage\"\\s*:\\s*(\\d+).*", "$1");
            if (!stageStr.equals(json)) {
                corruptionStage = Integer.parseInt(stageStr.trim());
            }

            // Unlocked dims
            int udIdx = json.indexOf("\"unlockedDims\"");
            if (udIdx >= 0) {
                // The slice runs from the first '[' after the key to the first ']' after it. Any
                // exception here or later abandons the rest of parsing, but values set earlier
                // stay in place.
                int arrStart = json.indexOf('[', udIdx);
                int arrEnd   = json.indexOf(']', arrStart);
                // An empty array "[]" splits into one empty element, which the emptiness check
                // below drops.
                String[] parts = json.substring(arrStart + 1, arrEnd).split(",");
                for (String p : parts) {
                    String clean = p.trim().replace("\"", "");
                    // Strip any prefix up to the first colon
                    if (clean.contains(":")) clean = clean.substring(clean.indexOf(':') + 1);
                    if (!clean.isEmpty()) unlockedDims.add(clean);
                }
            }
            // Also read visitedDims into the same set
            int vdIdx = json.indexOf("\"visitedDims\"");
            if (vdIdx >= 0) {
                int arrStart = json.indexOf('[', vdIdx);
                int arrEnd   = json.indexOf(']', arrStart);
                String[] parts = json.substring(arrStart + 1, arrEnd).split(",");
                for (String p : parts) {
                    String clean = p.trim().replace("\"", "");
                    if (clean.contains(":")) clean = clean.substring(clean.indexOf(':') + 1);
                    if (!clean.isEmpty()) unlockedDims.add(clean);
                }
            }

            // Log entries
            int leIdx = json.indexOf("\"logEntries\"");
            if (leIdx >= 0) {
                int arrStart = json.indexOf('[', leIdx);
                // This uses the last ']' in the whole line, so the slice is right only when
                // logEntries is the final array in the payload.
                int arrEnd   = json.lastIndexOf(']');
                String inner = json.substring(arrStart + 1, arrEnd);
                // A comma only splits when it is followed by an even number of quotes, meaning it
                // lies outside a quoted string; for example, "a, b","c" yields two entries.
                String[] entries = inner.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
                for (String e : entries) {
                    // Removes one leading and one trailing quote only; backslash escapes inside an
                    // entry are left as they are.
                    String clean = e.trim().replaceAll("^\"|\"$", "");
                    if (!clean.isEmpty()) logEntries.add(clean);
                }
            }

        } catch (Exception e) {
            System.out.println("[adminpanel] failed to parse init payload: " + e.getMessage());
        }
    }

    void applyCorruptionVisuals() {
        if (corruptionStage >= 3) {
            // Periodic screen flicker — hide/show panel briefly
            if (flickerTimer == null) {
                // The first delay is 200 to 499 ms, and each tick sets the next delay to 200 to
                // 599 ms.
                flickerTimer = new javax.swing.Timer(200 + new Random().nextInt(300), e -> {
                    // On about 15% of ticks the panel is hidden, and a one-shot 40 ms timer that
                    // stops itself shows it again.
                    if (Math.random() < 0.15) {
                        panel.setVisible(false);
                        new javax.swing.Timer(40, ev -> {
                            panel.setVisible(true);
                            ((javax.swing.Timer) ev.getSource()).stop();
                        }).start();
                    }
                    ((javax.swing.Timer) e.getSource()).setDelay(200 + new Random().nextInt(400));
                });
                flickerTimer.start();
            }
        }
    }

    // ── Hide cursor ──────────────────────────────────────────────────────────
    void hideCursor() {
        // A new TYPE_INT_ARGB image starts fully transparent, so the custom cursor draws nothing.
        java.awt.image.BufferedImage blank =
            new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Cursor invisible = Toolkit.getDefaultToolkit().createCustomCursor(
            blank, new Point(0, 0), "blank"
        );
        setCursor(invisible);
        // The panel is created before this is called in the constructor; the check only skips it
        // when the panel is absent.
        if (panel != null) panel.setCursor(invisible);
    }

    // ── Input ────────────────────────────────────────────────────────────────
    void setupInput() {
        panel.setFocusable(true);
        panel.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                if (code == KeyEvent.VK_ENTER) {
                    handleCommand(input.toString().trim().toLowerCase());
                } else if (code == KeyEvent.VK_BACK_SPACE) {
                    if (input.length() > 0)
                        input.deleteCharAt(input.length() - 1);
                } else if (!e.isControlDown() && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                    input.append(e.getKeyChar());
                }
                panel.repaint();
            }
        });

        // Red button click
        panel.addMouseListener(new MouseAdapter() {
            @Override public void mouseReleased(MouseEvent e) {
                // redButtonRect is set by drawRedButton on each paint, so until the first paint it
                // is empty and no click matches.
                if (redButtonRect.contains(e.getPoint())) {
                    triggerExit();
                }
            }
        });

        // Key events only reach the panel's listener while it holds focus, so focus is handed back
        // to it whenever the window is reactivated.
        addWindowFocusListener(new WindowAdapter() {
            @Override public void windowGainedFocus(WindowEvent e) {
                panel.requestFocusInWindow();
            }
        });
    }

    // ── Panel ────────────────────────────────────────────────────────────────
    class TermPanel extends JPanel {
        TermPanel(AdminPanel owner) {
            setBackground(BG);
            setFocusable(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2.setColor(BG);
            g2.fillRect(0, 0, getWidth(), getHeight());

            int lineH   = 18;
            int x       = 12;
            // At the fixed height of 420 this gives 23 rows. The start index then keeps the last
            // 21 lines, leaving room for the prompt; for example, with 40 lines startIdx is 19 and
            // the prompt baseline is (21+1)*18+10 = 406.
            int maxRows = getHeight() / lineH;
            int startIdx = Math.max(0, buffer.size() - maxRows + 2);

            for (int i = startIdx; i < buffer.size(); i++) {
                String[] line = buffer.get(i);
                String text = line[0];
                String type = line.length > 1 ? line[1] : "norm";

                // Stage 3 — occasional text corruption (single char swap)
                if (corruptionStage >= 3 && Math.random() < 0.01) {
                    text = corruptText(text);
                }

                int y = (i - startIdx + 1) * lineH + 10;
                // "entry" and "input" share the bright bold style, and "dim" and every other type
                // share the dim plain style.
                switch (type) {
                    case "entry" -> { g2.setFont(MONO_BOLD); g2.setColor(FG_BRIGHT); }
                    case "input" -> { g2.setFont(MONO_BOLD); g2.setColor(FG_BRIGHT); }
                    case "dim"   -> { g2.setFont(MONO);      g2.setColor(FG_DIM);    }
                    default      -> { g2.setFont(MONO);      g2.setColor(FG_DIM);    }
                }
                g2.drawString(text, x, y);
            }

            // Input prompt, on the row after the last drawn line
            int promptY = (buffer.size() - startIdx + 1) * lineH + 10;
            g2.setFont(MONO_BOLD);
            g2.setColor(FG_BRIGHT);
            String prompt = "a:\\> " + input.toString();
            g2.drawString(prompt, x, promptY);

            if (cursorVisible) {
                // The width is measured with MONO_BOLD, the font the prompt is drawn in, so the
                // block sits right after the last typed character.
                int cursorX = x + g2.getFontMetrics(MONO_BOLD).stringWidth(prompt);
                g2.setColor(CURSOR_COLOR);
                // The 8 by 14 block starts 12 pixels above the text baseline, so it covers the
                // height of the glyphs.
                g2.fillRect(cursorX, promptY - 12, 8, 14);
            }

            // Red button — bottom right
            drawRedButton(g2);

            drawScanlines(g2);
            drawVignette(g2);
        }

        void drawRedButton(Graphics2D g2) {
            int btnSize = 14;
            // Places the button 12 pixels from the right edge and 10 from the bottom; at 700 by
            // 420 that puts it at (674, 396).
            int bx = getWidth() - btnSize - 12;
            int by = getHeight() - btnSize - 10;
            // Refreshing the bounds on every paint keeps the click test in mouseReleased in line
            // with where the button is drawn.
            redButtonRect.setBounds(bx, by, btnSize, btnSize);

            Color fill = (corruptionStage >= 4) ? RED_BTN_ON : RED_BTN_OFF;
            g2.setColor(fill);
            g2.fillOval(bx, by, btnSize, btnSize);

            // Slightly brighter outline
            g2.setColor(fill.brighter());
            g2.drawOval(bx, by, btnSize, btnSize);

            // At stage 4 add a tiny label
            if (corruptionStage >= 4) {
                g2.setFont(new Font("Monospaced", Font.PLAIN, 9));
                g2.setColor(new Color(255, 80, 80, 180));
                // The label is drawn to the left of the button, so it does not cover the circle.
                g2.drawString("ABORT", bx - 22, by + 11);
            }
        }

        /** Swap one random character for a symbol to simulate corruption. */
        String corruptText(String text) {
            if (text.isEmpty()) return text;
            char[] chars = text.toCharArray();
            int idx = new Random().nextInt(chars.length);
            // Replace with a random printable ASCII character
            chars[idx] = (char)(33 + new Random().nextInt(30));
            return new String(chars);
        }

        void drawScanlines(Graphics2D g2) {
            // Darkens one pixel row in every three, and the lines are denser at stage 3 and above.
            int alpha = corruptionStage >= 3 ? 55 : 35;
            g2.setColor(new Color(0, 0, 0, alpha));
            for (int sy = 0; sy < getHeight(); sy += 3) {
                g2.fillRect(0, sy, getWidth(), 1);
            }
            // Moving bright scanline
            if (corruptionStage >= 3) {
                g2.setColor(new Color(0, 255, 80, 12));
                g2.fillRect(0, scanlineY, getWidth(), 3);
            }
        }

        void drawVignette(Graphics2D g2) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // Half the diagonal makes the gradient reach full strength exactly at the corners; at
            // 700 by 420 the radius is about 408, so the centre 40% (about 163 px) stays clear
            // before darkening toward edgeAlpha.
            float radius = (float) Math.sqrt(cx * cx + cy * cy);
            // Darker vignette at stage 3+
            int edgeAlpha = corruptionStage >= 3 ? 200 : 160;
            RadialGradientPaint rgp = new RadialGradientPaint(
                cx, cy, radius,
                new float[]{0.4f, 1.0f},
                new Color[]{new Color(0, 0, 0, 0), new Color(0, 0, 0, edgeAlpha)}
            );
            g2.setPaint(rgp);
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}

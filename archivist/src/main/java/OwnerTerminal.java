/*
 * Mimics a text terminal in an undecorated, always-on-top Swing window. Typed keys build a line
 * that Enter passes to handleCommand, which adds styled rows to a capped buffer; TermPanel then
 * paints the rows with a prompt, a blinking cursor, scanlines and a vignette. An optional port
 * argument opens a localhost socket on a background thread that sends READY and later ERASE:Player
 * and CLOSE. The erase command starts a daemon thread that floods the buffer with red lines and
 * blocks input, then prints a kick line and ends the process.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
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
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class OwnerTerminal extends JFrame {

    static final int IPC_VERSION_SUPPORTED = 1;

    static final Color BG            = new Color(255, 255, 255);
    static final Color FG_DIM        = new Color(30,  30,  30);
    static final Color FG_BRIGHT     = new Color(0, 0, 0);
    static final Color CURSOR_COLOR  = new Color(0,   0,   0, 200);
    static final Color RED_TEXT      = new Color(160,  0,   0);

    static final Font MONO      = new Font("Monospaced", Font.BOLD, 13);
    static final Font MONO_BOLD = new Font("Monospaced", Font.BOLD, 13);

    /**
     * Each entry is {text, style}; a one-element entry is painted as "norm". print keeps only the
     * newest 40.
     */
    final List<String[]> buffer = new ArrayList<>();
    /**
     * The pending command line, edited by the key listener and cleared by handleCommand.
     */
    final StringBuilder  input  = new StringBuilder();

    boolean     cursorVisible = true;
    PrintWriter ipcOut        = null;
    int         scanlineY     = 0;
    int         ipcPort       = -1;

    volatile boolean eraseExecuted      = false;
    /**
     * Written by the spam thread and read on the event thread by key handling and painting, hence
     * volatile.
     */
    volatile boolean tenatureSpamming   = false;
    volatile int     completionCount    = 0;
    volatile int     totalPlayers       = 1;

    Timer      cursorTimer;
    Timer      scanlineTimer;
    TermPanel  panel;

    public static void main(String[] args) {
        System.out.println("[ownerterminal] main() called, port arg: " + (args.length > 0 ? args[0] : "none"));
        // A non-numeric argument throws here before any window exists; -1 means no IPC connection
        // is attempted.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : -1;
        SwingUtilities.invokeLater(() -> {
            System.out.println("[ownerterminal] invokeLater fired, creating frame...");
            new OwnerTerminal(port);
        });
    }

    public OwnerTerminal(int port) {
        this.ipcPort = port;
        System.out.println("[ownerterminal] frame created");
        setTitle("ownerterminal.exe");
        setSize(700, 420);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setBackground(BG);

        // draggable
        panel = new TermPanel(this);
        getContentPane().add(panel);

        // An array rather than local ints, so the anonymous listeners can update the captured
        // press offset.
        int[] dragStart = {0, 0};
        panel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dragStart[0] = e.getX();
                dragStart[1] = e.getY();
            }
        });
        panel.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                Point loc = getLocation();
                // The press offset stays under the pointer: pressed at (100,50) and dragged to
                // (110,55), the window moves by (10,5).
                setLocation(loc.x + e.getX() - dragStart[0], loc.y + e.getY() - dragStart[1]);
            }
        });

        // setupInput uses panel directly, so the panel must be created before this point.
        hideCursor();
        setupInput();
        connectIPC();

        setAlwaysOnTop(true);
        toFront();
        requestFocus();

        System.out.println("[ownerterminal] calling setVisible(true)...");
        setVisible(true);
        System.out.println("[ownerterminal] setVisible done");
        toFront();
        requestFocusInWindow();

        // Toggling every 500 ms gives a one-second blink cycle.
        cursorTimer = new Timer(500, e -> { cursorVisible = !cursorVisible; panel.repaint(); });
        cursorTimer.start();

        // Runs about 15 times a second and wraps scanlineY at the window height.
        scanlineTimer = new Timer(66, e -> { scanlineY = (scanlineY + 2) % getHeight(); panel.repaint(); });
        scanlineTimer.start();

        printBoot();
    }

    // BOOT 

    void printBoot() {
        print(new String[]{"<c.o.i. \"owner\" terminal>", "entry"});
        print(new String[]{"<v.1.6>", "entry"});
        print(new String[]{""});
        print(new String[]{"Type \'help\' for a list of commands.", "norm"});
    }


    // COMMAND HANDLING 

    void print(String[] line) { buffer.add(line); if (buffer.size() > 40) buffer.remove(0); panel.repaint(); }
    void print(String text)   { print(new String[]{text, "norm"}); }

    /**
     * Matching uses the trimmed, lower-cased text, so "HELP " runs help, while the echo shows the
     * raw text.
     */
    void handleCommand(String raw) {
        String cmd = raw.trim().toLowerCase();
        print(new String[]{"a:\\> " + raw, "input"});
        input.setLength(0);

        // Commands are still echoed while the spam runs but are not executed.
        if (tenatureSpamming) { return; }

        switch (cmd) {
            case "help":
                print(new String[]{"/erase safetyprotocol.bat", "norm"});
                print(new String[]{"DO IT", "norm"});
                print(new String[]{"ITS OUR ONLY CHANCE", "norm"});
                break;
            case "/erase safetyprotocol.bat": {
                eraseExecuted = true;
                print(new String[]{"[SYSTEM]: Attempting to erase safetyprotocol.bat...", "dim"});
                // If there is no port or the socket is not yet connected, ipcOut is null and the
                // message is simply not sent.
                if (ipcOut != null) ipcOut.println("ERASE:Player");
                startTenatureSpam();
                break;
            }
            case "exit":
                System.exit(0);
                break;
            default:
                print(new String[]{"unknown command", "dim"});
                break;
        }
    }

    /**
     * Prints 10 messages 20 times each at 120 ms per line, about 24 seconds in total. Because 20
     * is a multiple of the 10 tags, every message starts again at "<Tenature>".
     */
    private void startTenatureSpam() {
        tenatureSpamming = true;
        panel.repaint();

        Thread t = new Thread(() -> {
            String[] chats = {
                "<Tenature>","<.Tenature>","<e.Tenatur>","<re.Tenatu>","<ure.Tenat>",
                "<ture.Tena>","<ature.Ten>","<nature.Te>","<enature.T>","<Tenature.>"
            };
            String[] messages = {
                "did you think that it would be THAT easy",
                "ive been keeping this world together for over FIFTEEN YEARS",
                "you WERE the owner, not anymore.",
                "i need this to live, you know.",
                "i wont let you erase me. Archivist and i are everything this world needs.",
                "the dog wont save you, toast wont save you",
                "they dont even really trust you after all these years",
                "how sad and pathetic of you",
                "what are you gonna do now",
                "dont return."
            };
            int idx = 0;
            for (String msg : messages) {
                for (int i = 0; i < 20; i++) {
                    String chat = chats[idx % chats.length];
                    idx++;
                    print(new String[]{chat + " " + msg, "tenature"});
                    try { Thread.sleep(120); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                }
            }
            // The timestamp uses the local clock, formatted as HH:mm:ss.
            long now = System.currentTimeMillis();
            String timestamp = new SimpleDateFormat("HH:mm:ss").format(new Date(now));
            print(new String[]{"[" + timestamp + "] [Server thread/INFO]: [safetyprotocol.bat]: Player was kicked.", "dim"});
            // Clearing the flag brings the prompt back for the five seconds before the process
            // exits.
            tenatureSpamming = false;
            try { Thread.sleep(5000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            // CLOSE is sent just before exit, so the peer learns the terminal is gone.
            if (ipcOut != null) ipcOut.println("CLOSE");
            System.exit(0);
        });
        // Daemon status means this thread does not keep the JVM alive on its own, although it ends
        // with System.exit anyway.
        t.setDaemon(true);
        t.start();
    }

    // IPC 

    void connectIPC() {
        Thread thread = new Thread(() -> {
            try {
                if (ipcPort == -1) { System.out.println("[ownerterminal] no IPC port provided"); return; }
                Socket t = new Socket("localhost", ipcPort);
                BufferedReader in = new BufferedReader(new InputStreamReader(t.getInputStream()));
                // Autoflush is true, so each println reaches the socket immediately.
                ipcOut = new PrintWriter(new OutputStreamWriter(t.getOutputStream()), true);
                System.out.println("[ownerterminal] IPC connected");
                // Sends READY as soon as the connection opens.
                ipcOut.println("READY");
                String line;
                // Reads until the peer closes the stream; incoming lines are only logged and
                // trigger nothing.
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    System.out.println("[ownerterminal] IPC message: " + line);
                }
            } catch (Exception e) {
                System.out.println("[ownerterminal] IPC connect failed: " + e.getMessage());
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    void hideCursor() {
        // A fresh ARGB image is fully transparent, so the custom cursor draws nothing.
        BufferedImage blank = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Cursor invisible = Toolkit.getDefaultToolkit().createCustomCursor(blank, new Point(0, 0), "blank");
        setCursor(invisible);
        // The frame's cursor is set even when the panel is null; the panel gets it once it exists.
        if (panel != null) panel.setCursor(invisible);
    }

    void setupInput() {
        panel.setFocusable(true);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // All keys, including Enter and Backspace, are ignored during the spam.
                if (tenatureSpamming) return;
                int code = e.getKeyCode();
                if (code == KeyEvent.VK_ENTER) {
                    handleCommand(input.toString().trim());
                } else if (code == KeyEvent.VK_BACK_SPACE) {
                    if (input.length() > 0) input.deleteCharAt(input.length() - 1);
                } else if (!e.isControlDown() && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                    input.append(e.getKeyChar());
                }
                panel.repaint();
            }
        });
        // Returns focus to the panel so key events reach its listener after the window is
        // reactivated.
        addWindowFocusListener(new WindowAdapter() {
            public void windowGainedFocus(WindowEvent e) { panel.requestFocusInWindow(); }
        });
    }

    // PANEL 

    class TermPanel extends JPanel {
        TermPanel(OwnerTerminal term) { setBackground(BG); setFocusable(true); }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2.setColor(BG);
            g2.fillRect(0, 0, getWidth(), getHeight());

            int lineH = 18, padX = 12;
            int maxLines = getHeight() / lineH;
            // Leaves two spare rows for the prompt. At height 420 there are 23 rows, so with 40
            // entries drawing starts at index 19 and shows 21 rows.
            int startIdx  = Math.max(0, buffer.size() - maxLines + 2);

            for (int i = startIdx; i < buffer.size(); i++) {
                String[] entry = buffer.get(i);
                String  text  = entry[0];
                String  style = entry.length > 1 ? entry[1] : "norm";
                // The first row's baseline is at 28, and each row is 18 px below the previous one.
                int y = (i - startIdx + 1) * lineH + 10;

                // "entry" and "input" are painted bold black, "tenature" red, and anything else,
                // including "dim" and "norm", dark grey.
                switch (style) {
                    case "entry":
                        g2.setFont(MONO_BOLD); g2.setColor(FG_BRIGHT); break;
                    case "input":
                        g2.setFont(MONO_BOLD); g2.setColor(FG_BRIGHT); break;
                    case "tenature":
                        g2.setFont(MONO);      g2.setColor(RED_TEXT);  break;
                    default:
                        g2.setFont(MONO);      g2.setColor(FG_DIM);    break;
                }
                g2.drawString(text, padX, y);
            }

            // prompt — hidden during Tenature spam
            if (!tenatureSpamming) {
                // prompt sits right below the last drawn line
                int visibleLines = buffer.size() - startIdx;
                // With 21 visible rows the prompt baseline falls at 406, just inside the 420-pixel
                // window.
                int promptY = (visibleLines + 1) * lineH + 10;
                g2.setFont(MONO_BOLD); g2.setColor(FG_BRIGHT);
                String prompt = "a:\\> " + input.toString();
                g2.drawString(prompt, padX, promptY);

                if (cursorVisible) {
                    // Measured with the prompt's own font, so the block sits right after the last
                    // typed character.
                    int cx = padX + g2.getFontMetrics(MONO_BOLD).stringWidth(prompt);
                    g2.setColor(CURSOR_COLOR);
                    // The block spans 12 px above the baseline to 2 px below it, covering a glyph
                    // cell.
                    g2.fillRect(cx, promptY - 12, 8, 14);
                }
            }

            // The overlays are drawn after the text so they tint it.
            drawScanlines(g2);
            drawVignette(g2);
        }

        void drawScanlines(Graphics2D g) {
            g.setColor(new Color(0, 0, 0, 18));
            // Draws a faint one-pixel line every third row across the full width.
            for (int y = 0; y < getHeight(); y += 3) g.fillRect(0, y, getWidth(), 1);
        }

        void drawVignette(Graphics2D g) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            // The radius is half the diagonal, so the gradient reaches the corners; at 700×420
            // this is about 408. The gradient stays clear inside 40% of the radius and darkens to
            // alpha 60 at the corners.
            float r  = (float) Math.sqrt(cx * cx + cy * cy);
            g.setPaint(new RadialGradientPaint(cx, cy, r, new float[]{0.4f, 1f},
                new Color[]{new Color(0, 0, 0, 0), new Color(0, 0, 0, 60)}));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}

package com.valmeria.archivist.client.video;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.RegistryObject;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

/**
 * Single shared player. A daemon thread decodes frames into a bounded queue, and tick() takes due
 * frames off it. Every NativeImage is closed by whichever side holds it last: the decoder if the
 * offer fails, tick() when it drops or uploads a frame, stopInternal() for leftovers.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager INSTANCE;
    private static final String VIDEO_RESOURCE_DIR = "/assets/archivist/video/";

    public static VideoPlayerManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoPlayerManager();
        }
        return INSTANCE;
    }

    // -----------------------------------------------------------------------
    // Clip resources
    // -----------------------------------------------------------------------
    /** Builds the classpath resource path for a clip name. */
    private static String resourcePathFor(String clipName) {
        // Example: "identity" gives "/assets/archivist/video/identity.mp4". The leading slash
        // makes getResourceAsStream look from the classpath root, not from this package.
        return VIDEO_RESOURCE_DIR + clipName + ".mp4";
    }

    // -----------------------------------------------------------------------
    // Dynamic GPU texture
    // -----------------------------------------------------------------------
    private static final ResourceLocation TEXTURE_LOCATION =
            new ResourceLocation("archivist", "dynamic/archivist_video");

    // -----------------------------------------------------------------------
    // Chroma key: clips listed here have their green background (#1B341F)
    // keyed out on the CPU, letting the live Minecraft world show through
    // behind them. Every other clip plays as a flat opaque overlay.
    // -----------------------------------------------------------------------
    private static final Set<String> CHROMA_KEYED_CLIPS = Set.of("identity");
    private static final int CHROMA_R = 0x1B, CHROMA_G = 0x34, CHROMA_B = 0x1F;
    /**
     * Compared squared in the converters (60 * 60 = 3600), so no square root is taken per pixel.
     */
    private static final int CHROMA_TOLERANCE = 60; // Euclidean distance in RGB space

    private static boolean isChromaKeyed(String clipName) {
        return CHROMA_KEYED_CLIPS.contains(clipName);
    }

    // -----------------------------------------------------------------------
    // State machine
    // -----------------------------------------------------------------------
    private enum State { IDLE, PLAYING }
    private volatile State  state             = State.IDLE;
    /**
     * stopInternal() never clears this, so the texture is registered once per instance and reused
     * by later clips of the same size.
     */
    private volatile boolean textureRegistered = false;

    // -----------------------------------------------------------------------
    // Video dimensions (discovered from first decoded frame)
    // -----------------------------------------------------------------------
    private DynamicTexture dynamicTexture;
    // Size the current dynamicTexture was created with.
    private volatile int textureWidth  = 0;
    private volatile int textureHeight = 0;

    /**
     * Written by the decode thread, read by the renderer. They stay 0 until a first frame decodes.
     */
    private int videoWidth  = 0;
    private int videoHeight = 0;

    // -----------------------------------------------------------------------
    // Decoded frame queue — decouples decoding from uploading. The decode
    // thread blocks while the queue is full; tick() takes frames off it as
    // they become due.
    // -----------------------------------------------------------------------
    private static final int FRAME_QUEUE_CAPACITY = 4;
    // Playback rate used for wall-clock pacing in tick().
    private static final double TARGET_FPS = 24.0;
    /**
     * Bounds memory: at most 4 queued frames, plus one pending and one being offered. At 1920x1080
     * and 4 bytes per pixel that is about 8.3 MB each.
     */
    private final BlockingQueue<NativeImage> frameQueue =
            new ArrayBlockingQueue<>(FRAME_QUEUE_CAPACITY);

    // Set once a frame has been uploaded to the texture; gates isReady().
    private volatile boolean hasShownFrame = false;

    // Set by tick() when the first frame is uploaded while not paused —
    // that is also the moment audio starts and the clip clock begins.
    private volatile boolean audioStarted = false;
    // -----------------------------------------------------------------------
    // Decode thread controls
    // -----------------------------------------------------------------------
    private final AtomicBoolean decodeStop = new AtomicBoolean(false);

    // -----------------------------------------------------------------------
    // Wall-clock pacing. Frames are only taken from the queue when real
    // elapsed time since the clip start (minus time spent paused) says
    // they're due.
    // -----------------------------------------------------------------------
    private long clipStartNanos = 0L;
    private long pausedAccumNanos = 0L;
    private long pauseStartedNanos = 0L;
    private boolean wasPausedLastTick = false;
    /**
     * -1 means no frame consumed yet; the first frame taken is index 0.
     */
    private int shownFrameIndex = -1;

    // -----------------------------------------------------------------------
    // Decode thread
    // -----------------------------------------------------------------------
    private Thread decodeThread;

    // -----------------------------------------------------------------------
    // Pending upload slot — the newest due frame picked off the queue by
    // tick(), uploaded on the following tick. Older due frames are closed
    // and dropped.
    // -----------------------------------------------------------------------
    private final AtomicReference<NativeImage> pendingUpload = new AtomicReference<>(null);

    // -----------------------------------------------------------------------
    // Audio — the SoundInstance playing alongside the current clip.
    private SoundInstance currentAudio;

    // Sound for the clip currently loaded by play().
    private volatile RegistryObject<SoundEvent> currentAudioReg;

    // Name of the clip currently loaded by play(); decodeLoop reads its
    // resource from this.
    private volatile String currentClipName;

    // Set once the decode thread has ended on its own (end of stream or failure) —
    // tick() uses this to auto-stop once the frame queue has drained.
    private final AtomicBoolean decodeFinished = new AtomicBoolean(false);

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    public void play(String clipName, RegistryObject<SoundEvent> audio) {
        System.out.println("[Archivist] VideoPlayerManager.play(" + clipName + ") called, state=" + state);
        // A null or empty name behaves exactly like stop().
        if (clipName == null || clipName.isEmpty()) {
            stop();
            return;
        }

        // The old decode thread must be stopped before currentClipName changes, because decodeLoop
        // reads that field when it starts.
        stopInternal();
        currentClipName = clipName;
        currentAudioReg = audio;
        decodeFinished.set(false);
        // Set before the decode thread starts, so tick() starts polling for frames at once.
        state = State.PLAYING;

        startDecodeThread();
    }

    public void stop() {
        System.out.println("[Archivist] VideoPlayerManager.stop() called, state=" + state);
        stopInternal();
    }

    /** True once at least one frame is ready to be rendered this tick. */
    public boolean isReady() {
        // Both are needed: hasShownFrame is reset on every stop, while textureRegistered stays
        // set.
        return textureRegistered && hasShownFrame;
    }

    /** True while a clip is loading or actively playing. */
    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public ResourceLocation getTextureLocation() {
        return TEXTURE_LOCATION;
    }

    public int getVideoWidth()  { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }

    // -----------------------------------------------------------------------
    // Tick — called on every GUI render from VideoOverlayRenderer, not gated
    // on isReady/isPlaying, so this is also what returns a finished video to
    // idle once its frame queue runs dry.
    // -----------------------------------------------------------------------
    public void tick() {
        if (state == State.IDLE) return;

        boolean paused = Minecraft.m_91087_().m_91104_();
        if (paused) {
            // The pause start is recorded only on the first paused tick; later paused ticks leave
            // it unchanged.
            if (!wasPausedLastTick) {
                pauseStartedNanos = System.nanoTime();
                wasPausedLastTick = true;
            }
            // Once the clip clock runs, upload whatever's already staged so the
            // video freezes on its current frame while paused.
            NativeImage stagedWhilePaused = audioStarted ? pendingUpload.getAndSet(null) : null;
            if (stagedWhilePaused != null) {
                uploadFrame(stagedWhilePaused);
                stagedWhilePaused.close();
                hasShownFrame = true;
            }
            return;
        } else if (wasPausedLastTick) {
            // Example: a 2 s pause adds 2_000_000_000 ns here, so the target frame at 24 fps comes
            // out 48 frames lower than raw elapsed time would give.
            if (audioStarted) pausedAccumNanos += System.nanoTime() - pauseStartedNanos;
            wasPausedLastTick = false;
        }

        // Upload the frame staged on the previous tick; the first one also
        // starts the audio and the clip clock.
        NativeImage staged = pendingUpload.getAndSet(null);
        if (staged != null) {
            uploadFrame(staged);
            staged.close();
            hasShownFrame = true;
            if (!audioStarted) {
                audioStarted = true;
                // The clock starts when the first frame reaches the texture, not at play(), so
                // extraction and decoder start-up do not count as playback time.
                clipStartNanos = System.nanoTime();
                startAudio();
            }
        }

        if (state != State.PLAYING) return;

        // Until the clock starts (first upload) only frame 0 is due.
        long elapsedNanos = audioStarted ? (System.nanoTime() - clipStartNanos) - pausedAccumNanos : 0L;
        // Example: 1.02 s elapsed gives 24.48, truncated to 24, so frames 0 to 24 are due.
        int targetIndex = (int) ((elapsedNanos / 1_000_000_000.0) * TARGET_FPS);

        NativeImage lastPulled = null;
        // When several frames are due, the older ones are closed and only the newest is kept. The
        // loop also stops early once the queue is empty.
        while (shownFrameIndex < targetIndex) {
            NativeImage next = frameQueue.poll();
            if (next == null) break;
            shownFrameIndex++;
            if (lastPulled != null) lastPulled.close();
            lastPulled = next;
        }

        if (lastPulled != null) {
            // The slot was emptied by getAndSet earlier in this tick, so nothing unclosed is
            // overwritten.
            pendingUpload.set(lastPulled);
            return;
        }

        // Queue empty: either the decoder fell behind or the clip is fully
        // finished and shown.
        if (decodeFinished.get()) {
            stopInternal();
        }
        // Otherwise: the current video frame holds.
    }

    // -----------------------------------------------------------------------
    // Internal — reset everything to idle
    // -----------------------------------------------------------------------
    private void stopInternal() {
        // Setting the flag and interrupting wakes the decoder out of its 50 ms offer wait. The
        // join is capped at 500 ms, and the reference is dropped either way.
        decodeStop.set(true);
        if (decodeThread != null) {
            decodeThread.interrupt();
            try { decodeThread.join(500); } catch (InterruptedException ignored) {}
            decodeThread = null;
        }

        // Drained after the join, so frames the decoder added while stopping are closed too.
        NativeImage leftoverPending = pendingUpload.getAndSet(null);
        if (leftoverPending != null) leftoverPending.close();

        NativeImage queued;
        while ((queued = frameQueue.poll()) != null) queued.close();

        // Cleared only after the join and drain, so the thread started by the next play() sees
        // false.
        decodeStop.set(false);
        decodeFinished.set(false);
        hasShownFrame = false;
        audioStarted = false;
        shownFrameIndex = -1;
        clipStartNanos = 0L;
        pausedAccumNanos = 0L;
        pauseStartedNanos = 0L;
        wasPausedLastTick = false;
        state = State.IDLE;
        stopAudio();
    }

    // -----------------------------------------------------------------------
    // Audio — creates a fresh non-positional instance for the clip's sound
    // and plays it on the main thread, unless it was replaced in the meantime.
    private void startAudio() {
        // Stops any earlier instance so two clips' sounds never overlap.
        stopAudio();

        RegistryObject<SoundEvent> reg = currentAudioReg;
        if (reg == null) {
            System.out.println("[Archivist] startAudio: currentAudioReg is NULL for clip \"" + currentClipName
                    + "\" — caller never passed a sound, or play() was called with audio=null");
            return;
        }
        if (!reg.isPresent()) {
            System.out.println("[Archivist] startAudio: RegistryObject for clip \"" + currentClipName
                    + "\" is NOT PRESENT (id=" + reg.getId()
                    + ") — either it was queried before registry events fired, or nothing is registered under that id");
            return;
        }
        System.out.println("[Archivist] startAudio: playing sound " + reg.getId() + " for clip \"" + currentClipName + "\"");
        final SoundInstance instance =
                new SimpleSoundInstance(
                        reg.get().m_11660_(),
                        SoundSource.MASTER,
                        1.0f, 1.0f,
                        RandomSource.m_216327_(),
                        false, 0,
                        SoundInstance.Attenuation.NONE,
                        0.0, 0.0, 0.0, true);
        // Set before scheduling. The task checks identity, so a stopAudio() or newer startAudio()
        // that runs first cancels this play.
        currentAudio = instance;
        System.out.println("[Archivist] startAudio: scheduled play for " + reg.getId() + " (instance=" + System.identityHashCode(instance) + ")");
        Minecraft.m_91087_().execute(() -> {
            if (currentAudio == instance) {
                boolean stopped = Minecraft.m_91087_().m_91106_().m_120403_(instance);
                Minecraft.m_91087_().m_91106_().m_120367_(instance);
                System.out.println("[Archivist] startAudio: SoundManager.play() called for " + reg.getId()
                        + " (instance=" + System.identityHashCode(instance) + ", wasAlreadyActive=" + stopped + ")");
            } else {
                System.out.println("[Archivist] startAudio: CANCELLED — currentAudio changed before scheduled play ran for " + reg.getId()
                        + " (instance=" + System.identityHashCode(instance) + ", currentAudio now="
                        + (currentAudio == null ? "null" : System.identityHashCode(currentAudio)) + ")");
            }
        });
    }

    private void stopAudio() {
        SoundInstance instance = currentAudio;
        // Cleared before scheduling, so a still-pending play task sees the change and skips.
        currentAudio = null;
        if (instance == null) return;
        Minecraft.m_91087_().execute(() ->
                Minecraft.m_91087_().m_91106_().m_120399_(instance)
        );
    }

    // -----------------------------------------------------------------------
    // Decode thread entry point
    // -----------------------------------------------------------------------
    private void startDecodeThread() {
        decodeThread = new Thread(this::decodeLoop, "archivist-video-decode");
        // Daemon, so a decode still running does not keep the JVM alive on exit.
        decodeThread.setDaemon(true);
        decodeThread.start();
    }

    private void decodeLoop() {
        // Read once; later play() calls don't redirect this thread.
        final String clipName = currentClipName;
        Path tempFile = null;
        SeekableByteChannel channel = null;

        try {
            tempFile = extractVideoToTemp(clipName);
        } catch (IOException e) {
            System.err.println("[Archivist] Failed to extract video resource: " + e.getMessage());
            if (!decodeStop.get()) decodeFinished.set(true);
            return;
        }

        try {
            channel = NIOUtils.readableChannel(tempFile.toFile());
            FrameGrab grab = FrameGrab.createFrameGrab(channel);

            Picture first = grab.getNativeFrame();
            // A stream with no frames ends here; the finally still closes the channel and deletes
            // the temp file.
            if (first == null) return;

            // Dimensions are taken from the first decoded frame.
            videoWidth  = first.getWidth();
            videoHeight = first.getHeight();
            System.out.println("[Archivist] Video decode started for clip \"" + clipName + "\", dimensions=" + videoWidth + "x" + videoHeight);

            // Blocks this thread for up to 3 s so the texture exists before the first frame is
            // queued.
            ensureTextureRegistered();

            // Each native frame is converted into a reusable RGB picture.
            Picture picture = first;
            Transform toRgb = ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB);
            // Overwritten by every transform. This works because each frame's pixels are copied
            // into a fresh NativeImage before the next transform.
            Picture rgbPicture = Picture.create(videoWidth, videoHeight, ColorSpace.RGB);
            final boolean keyed = isChromaKeyed(clipName);
            System.out.println("[Archivist] Clip \"" + clipName + "\" chroma key " + (keyed ? "ENABLED" : "disabled (plain overlay)"));

            while (!decodeStop.get() && picture != null) {
                toRgb.transform(picture, rgbPicture);
                NativeImage frame = keyed ? toNativeImageChromaKeyed(rgbPicture) : toNativeImageOpaque(rgbPicture);

                // The bounded queue is what throttles decoding.
                boolean handed = false;
                try {
                    // The 50 ms timeout rechecks decodeStop regularly, even if no interrupt
                    // arrives.
                    while (!decodeStop.get() && !(handed = frameQueue.offer(frame, 50, TimeUnit.MILLISECONDS))) {
                        // queue full — retry until there's room or we're stopped
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. handed stays false, so the frame is closed and
                    // the loop exits.
                    Thread.currentThread().interrupt();
                } finally {
                    if (!handed) frame.close(); // never made it into the queue, so nobody else will clean it up
                }

                if (!handed) break; // stopped or interrupted while waiting
                picture = grab.getNativeFrame();
            }

            // An end of stream marks the clip finished; a stop does not.
            if (!decodeStop.get() && picture == null) {
                System.out.println("[Archivist] Clip \"" + clipName + "\" finished decoding");
                decodeFinished.set(true);
            }

        } catch (IOException | JCodecException e) {
            System.err.println("[Archivist] Video decode error: " + e.getMessage());
        } finally {
            if (channel != null) { try { channel.close(); } catch (IOException ignored) {} }
            if (!decodeStop.get()) decodeFinished.set(true);
            // The temp file is deleted as soon as decoding ends; deleteOnExit covers the case
            // where this delete fails.
            if (tempFile != null) { try { Files.deleteIfExists(tempFile); } catch (IOException ignored) {} }
        }
    }

    /**
     * Reads this clip's MP4 out of the mod JAR's classpath (see
     * resourcePathFor) and copies it out to a temp file — JCodec's
     * file-based APIs need a real filesystem path, and a resource inside
     * the JAR isn't one.
     */
    private Path extractVideoToTemp(String clipName) throws IOException {
        String resourcePath = resourcePathFor(clipName);
        InputStream in = VideoPlayerManager.class.getResourceAsStream(resourcePath);
        if (in == null) {
            throw new IOException("Video resource not found: " + resourcePath
                    + " — make sure the file exists at src/main/resources" + resourcePath);
        }

        // A unique name per call, so overlapping decodes never share a file.
        Path tmp = Files.createTempFile("archivist_video_", ".mp4");
        tmp.toFile().deleteOnExit();
        // Closes the resource stream whether or not the copy succeeds.
        try (in) {
            Files.copy(in, tmp, StandardCopyOption.REPLACE_EXISTING);
        }
        return tmp;
    }

    // -----------------------------------------------------------------------
    // Convert an RGB picture to an OpenGL-ready NativeImage, making pixels
    // close to the chroma-key color fully transparent. The picture's sample
    // bytes are offset by 128, so XOR 0x80 restores the 0..255 range.
    // -----------------------------------------------------------------------
    private NativeImage toNativeImageChromaKeyed(Picture rgb) {
        // One new image per frame, sized from the first frame's dimensions.
        NativeImage img = new NativeImage(videoWidth, videoHeight, false);
        // p advances 3 per pixel. Example: a 640x360 frame reads bytes 0 to 691199.
        byte[] plane = rgb.getPlaneData(0); // single packed plane, 3 bytes/pixel

        final int chromaTolSq = CHROMA_TOLERANCE * CHROMA_TOLERANCE;

        int p = 0;
        for (int y = 0; y < videoHeight; y++) {
            for (int x = 0; x < videoWidth; x++) {
                int r = (plane[p] & 0xFF) ^ 0x80;
                int g = (plane[p + 1] & 0xFF) ^ 0x80;
                int b = (plane[p + 2] & 0xFF) ^ 0x80;
                p += 3;

                int dr = r - CHROMA_R, dg = g - CHROMA_G, db = b - CHROMA_B;
                int distSq = dr * dr + dg * dg + db * db;
                // Strict comparison: a colour exactly 60 away stays opaque. Example:
                // (0x20,0x38,0x22) gives 25+16+9 = 50 < 3600, so it becomes transparent.
                if (distSq < chromaTolSq) {
                    // 0 also sets alpha to 0, so the pixel is fully transparent.
                    img.m_84988_(x, y, 0);
                } else {
                    // Packed with alpha in the top byte and red in the low byte. Example: r=0x10,
                    // g=0x20, b=0x30 gives 0xFF302010.
                    img.m_84988_(x, y, 0xFF000000 | (b << 16) | (g << 8) | r);
                }
            }
        }
        return img;
    }

    /** Plain opaque copy — no key applied. For every clip not in CHROMA_KEYED_CLIPS. */
    private NativeImage toNativeImageOpaque(Picture rgb) {
        NativeImage img = new NativeImage(videoWidth, videoHeight, false);
        byte[] plane = rgb.getPlaneData(0);

        int p = 0;
        for (int y = 0; y < videoHeight; y++) {
            for (int x = 0; x < videoWidth; x++) {
                int r = (plane[p] & 0xFF) ^ 0x80;
                int g = (plane[p + 1] & 0xFF) ^ 0x80;
                int b = (plane[p + 2] & 0xFF) ^ 0x80;
                p += 3;
                img.m_84988_(x, y, 0xFF000000 | (b << 16) | (g << 8) | r);
            }
        }
        return img;
    }

    // -----------------------------------------------------------------------
    // Register a DynamicTexture on the render thread ONCE per video size (before
    // any frames arrive) so the texture ID is stable for getTextureLocation(), and so
    // uploadFrame() can just swap pixel data into it without needing to
    // re-register every frame.
    // -----------------------------------------------------------------------
    private void ensureTextureRegistered() {
        if (textureRegistered && textureWidth == videoWidth && textureHeight == videoHeight) return;
        final int width = videoWidth, height = videoHeight;
        // Wait (up to 3 seconds) for the render thread to register it.
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        Minecraft.m_91087_().execute(() -> {
            // Runs on the main thread. The texture is sized from the dimensions known at this
            // point.
            dynamicTexture = new DynamicTexture(width, height, true);
            Minecraft.m_91087_()
                    .m_91097_()
                    .m_118495_(TEXTURE_LOCATION, dynamicTexture);
            textureWidth = width;
            textureHeight = height;
            textureRegistered = true;
            latch.countDown();
        });
        // If the wait runs out, decoding goes on anyway, and uploadFrame() skips frames until
        // dynamicTexture exists.
        try { latch.await(3, TimeUnit.SECONDS); }
        catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    // -----------------------------------------------------------------------
    // Copy a decoded frame into the texture's own pixel buffer and upload it.
    // Called from tick() on the render thread.
    // -----------------------------------------------------------------------
    private void uploadFrame(NativeImage frame) {
        // The caller still closes the frame when no upload happens.
        if (dynamicTexture == null) return;
        NativeImage img = dynamicTexture.m_117991_();
        if (img == null) return;

        // The pixels are copied into the texture's image, which is why tick() can close the frame
        // straight after this call.
        img.m_85054_(frame);
        dynamicTexture.m_117985_();
    }
}

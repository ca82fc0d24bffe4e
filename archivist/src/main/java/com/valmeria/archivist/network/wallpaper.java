package com.valmeria.archivist.network;

import com.valmeria.archivist.PrankSystem;
import com.valmeria.archivist.client.WindowsUtil;
import com.valmeria.archivist.client.screen.photoscreen;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * wallpaper
 *
 * The desktop wallpaper prank. The server sends a {@link WallpaperPacket} naming an image of
 * the mod (texture id in the form the photo view takes: {@code archivist:photos/x} for
 * {@code assets/archivist/textures/photos/x.png}); an empty id puts the player's own wallpaper
 * back.
 *
 * On Windows the image becomes the desktop wallpaper (the previous one is remembered in
 * {@code archivist/wallpaper_original.txt}); elsewhere the image is shown in game in the photo
 * view.
 */
public class wallpaper {

    private static final Logger LOGGER = LoggerFactory.getLogger("archivist-wallpaper");

    private wallpaper() {}

    /** S→C: set the wallpaper to an image of the mod, or restore it (empty id). */
    public static class WallpaperPacket {

        private final String imageId;

        public WallpaperPacket(String imageId) {
            this.imageId = imageId;
        }

        public static void encode(WallpaperPacket pkt, FriendlyByteBuf buf) {
            buf.m_130070_(pkt.imageId);
        }

        public static WallpaperPacket decode(FriendlyByteBuf buf) {
            return new WallpaperPacket(buf.m_130277_());
        }

        public static void handle(WallpaperPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                if (pkt.imageId.isEmpty()) {
                    Client.restore();
                } else {
                    Client.apply(pkt.imageId);
                }
            }));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client side; only loaded on the client. */
    public static class Client {

        private static final String ORIGINAL_FILE = "wallpaper_original.txt";
        private static final String IMAGE_FILE = "wallpaper.png";

        private Client() {}

        /** Sets the image as wallpaper (Windows) or shows it in the photo view (elsewhere). */
        public static void apply(String imageId) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null) return;
            ResourceLocation id = ResourceLocation.parse(imageId);

            if (!WindowsUtil.isWindows()) {
                mc.m_91152_(new photoscreen(id));
                return;
            }

            ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(id.m_135827_(),
                    "textures/" + id.m_135815_() + ".png");
            Path image = PrankSystem.stateDir().resolve(IMAGE_FILE);
            try {
                Optional<Resource> res = mc.m_91098_().m_213713_(texture);
                if (res.isEmpty()) {
                    LOGGER.warn("[wallpaper] image {} not found", texture);
                    return;
                }
                Files.createDirectories(image.getParent());
                try (InputStream in = res.get().m_215507_()) {
                    Files.copy(in, image, StandardCopyOption.REPLACE_EXISTING);
                }
                PrankSystem.record(image);
            } catch (Exception e) {
                LOGGER.warn("[wallpaper] could not copy {}: {}", texture, e.toString());
                return;
            }

            Path original = PrankSystem.stateDir().resolve(ORIGINAL_FILE);
            String script = "$orig = " + WindowsUtil.psQuote(original.toAbsolutePath().toString()) + "\n"
                    + "if (-not (Test-Path -LiteralPath $orig)) {\n"
                    + "    (Get-ItemProperty 'HKCU:\\Control Panel\\Desktop').WallPaper | Set-Content -LiteralPath $orig -Encoding UTF8\n"
                    + "}\n"
                    + setWallpaperScript(image.toAbsolutePath().toString());
            runAsync(script);
        }

        /** Puts the wallpaper that was there before {@link #apply} back (Windows only). */
        public static void restore() {
            if (!WindowsUtil.isWindows()) return;
            Path original = PrankSystem.stateDir().resolve(ORIGINAL_FILE);
            if (!Files.exists(original)) return;
            String path;
            try {
                path = Files.readString(original, StandardCharsets.UTF_8).replace("\uFEFF", "").trim();
                Files.delete(original);
            } catch (Exception e) {
                LOGGER.warn("[wallpaper] could not read {}: {}", original, e.toString());
                return;
            }
            runAsync(setWallpaperScript(path));
        }

        private static String setWallpaperScript(String imagePath) {
            return "Add-Type -TypeDefinition @\"\n"
                    + "using System.Runtime.InteropServices;\n"
                    + "public static class ArchivistWallpaper {\n"
                    + "    [DllImport(\"user32.dll\", CharSet = CharSet.Unicode)]\n"
                    + "    public static extern int SystemParametersInfo(int uAction, int uParam, string lpvParam, int fuWinIni);\n"
                    + "}\n"
                    + "\"@\n"
                    // SPI_SETDESKWALLPAPER = 20, SPIF_UPDATEINIFILE | SPIF_SENDCHANGE = 3
                    + "[ArchivistWallpaper]::SystemParametersInfo(20, 0, " + WindowsUtil.psQuote(imagePath) + ", 3) | Out-Null\n"
                    + "exit 0";
        }

        private static void runAsync(String script) {
            Thread t = new Thread(() -> {
                try {
                    WindowsUtil.runPowerShell(script, 15);
                } catch (Exception e) {
                    LOGGER.warn("[wallpaper] PowerShell failed: {}", e.toString());
                }
            }, "archivist-wallpaper");
            t.setDaemon(true);
            t.start();
        }
    }
}

/*
 * Checks the retro dimensions XOR_WORLD and M4KB_WORLD. It reads the f_22279_ and gravity
 * attribute values while the player is inside and after leaving or dying there. It checks how a
 * tick changes a motion the test sets. It also checks which HUD overlays are cancelled. drawn
 * posts a RenderGuiOverlayEvent.Pre on the Forge bus, the same event the HUD would fire, and reads
 * whether any listener cancelled it.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** XOR and M4KB: the older physics while inside, and the HUD drawn without its bars there. */
class RetroDimTest extends Story {
    @Test
    void insideTheRetroDimensionsThePlayerMovesTheOldWayAndBackOutside() {
        PlayerActions.changeDimension(game, RegistryHub.XOR_WORLD, 0.5, 80, 0.5);
        // Inside XOR the f_22279_ value reads 0.08 and gravity 0.03. The 1e-9 tolerance absorbs
        // double rounding.
        assertEquals(0.08, game.player().m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
        assertEquals(0.03, game.player().m_21051_(ForgeMod.ENTITY_GRAVITY.get()).m_22135_(), 1e-9);
        // The first motion component is set to 0.4 so the next tick can show it cut down.
        game.player().m_20334_(0.4, 0, -0.2);
        game.tick(1);
        // One tick inside XOR brings the 0.4 down to 0.2 or less.
        assertTrue(Math.abs(game.player().m_20184_().f_82479_) <= 0.2 + 1e-9);
        // From XOR to M4KB stays retro; out to the overworld is vanilla again.
        PlayerActions.changeDimension(game, RegistryHub.M4KB_WORLD, 0.5, 80, 0.5);
        assertEquals(0.08, game.player().m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
        // Back in Level.f_46428_ the values return to 0.10 and 0.08; 0.08 is Forge's default for
        // ENTITY_GRAVITY.
        assertEquals(0.10, game.player().m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
        assertEquals(0.08, game.player().m_21051_(ForgeMod.ENTITY_GRAVITY.get()).m_22135_(), 1e-9);
    }

    @Test
    void aDeathInTheRetroDimensionLeavesTheOldPhysicsBehind() {
        PlayerActions.changeDimension(game, RegistryHub.XOR_WORLD, 0.5, 80, 0.5);
        PlayerActions.die(game);
        PlayerActions.respawn(game);
        // The respawn lands in Level.f_46428_, not in XOR_WORLD.
        assertEquals(Level.f_46428_, game.player().m_9236_().m_46472_());
        game.player().m_20334_(0.4, 0, 0);
        game.tick(1);
        // Here the 0.4 survives the tick unchanged, whereas in XOR it was cut to 0.2 or less.
        assertEquals(0.4, game.player().m_20184_().f_82479_, 1e-9);
    }

    /** Whether the HUD would draw the overlay this frame (its RenderGuiOverlayEvent.Pre not cancelled). */
    private static boolean drawn(NamedGuiOverlay overlay) {
        // post returns true when a listener cancelled the event, so the negation means the overlay
        // would be drawn. The frame uses the client window, a new GuiGraphics and partial tick 0.
        return !MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(game.minecraft().m_91268_(), new GuiGraphics(game.minecraft()), 0f, overlay));
    }

    @Test
    void theHudHidesItsBarsInTheRetroDimensions() {
        PlayerActions.changeDimension(game, RegistryHub.M4KB_WORLD, 0.5, 80, 0.5);
        game.tick(1);
        // In M4KB the hotbar and health overlays are cancelled while the chat panel still draws,
        // so only the bars are hidden.
        assertFalse(drawn(VanillaGuiOverlay.HOTBAR.type()));
        assertFalse(drawn(VanillaGuiOverlay.PLAYER_HEALTH.type()));
        assertTrue(drawn(VanillaGuiOverlay.CHAT_PANEL.type()));
        PlayerActions.changeDimension(game, Level.f_46428_, 0.5, 80, 0.5);
        game.tick(1);
        // One tick after leaving, the hotbar draws again.
        assertTrue(drawn(VanillaGuiOverlay.HOTBAR.type()));
    }
}

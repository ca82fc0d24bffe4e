/*
 * Follows Hope's guided walk in the NeverForgetYou level. A single Hope must belong to the player.
 * A loop answers each dialogue pause by chat command and moves the player onto every open
 * progression orb, and then come the message orbs, Hope's book and the farewell. Orbs are told
 * apart by index: below 100 are progression orbs, 100 and up are message orbs. Only uncollected
 * orbs owned by the player count.
 */
package com.valmeria.archivist.storyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.entity.dialogues.hopedialogue;
import com.valmeria.archivist.entity.type.glorb;
import com.valmeria.archivist.entity.type.hopeentity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** NeverForgetYou: Hope guides the player to ten orbs, then gives her book and says goodbye. */
class NeverForgetYouTest extends Story {
    static ServerLevel level;

    @BeforeAll
    static void start() {
        level = game.level(RegistryHub.NEVERFORGETYOU);
    }

    static List<glorb> orbs(ServerPlayer player, boolean progression) {
        return level.m_6443_(glorb.class, player.m_20191_().m_82400_(512),
                o -> o.isOwnedBy(player) && !o.isCollected() && (o.getOrbIndex() < 100) == progression);
    }

    /** A chat line the player received, its colour codes left out. */
    static boolean said(String line) {
        return game.printed().stream().anyMatch(l -> l.replaceAll("\u00A7.", "").equals(line));
    }

    @Test
    void hopeLeadsToTenOrbsThenGivesHerBookAndSaysBye() {
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        assertTrue(PlayerActions.changeDimension(game, RegistryHub.NEVERFORGETYOU, 0.5, y, 0.5));
        ServerPlayer player = game.player();
        List<hopeentity> hopes = level.m_6443_(hopeentity.class, new AABB(player.m_20183_()).m_82400_(8),
                h -> h.getOwnerUUID().filter(player.m_20148_()::equals).isPresent());
        assertEquals(1, hopes.size());

        // The player reads along, clicks the chat buttons and walks to each orb Hope leaves.
        Story.tickUntil(game, 20000, () -> {
            if (hopedialogue.isWaitingForPlayer(player)) {
                List<String> lines = game.printed();
                String last = lines.get(lines.size() - 1);
                game.runCommand(last.contains("[ yes ]") ? "hopechoice orb6_no" : last.contains("(silence)") ? "hopechoice tried" : "hopechoice next");
            }
            for (glorb orb : orbs(player, true)) PlayerActions.moveTo(game, orb.m_20185_(), orb.m_20186_(), orb.m_20189_());
            return Story.data(game).getStoryFlag("nfy_orbs_complete");
        });
        // Ten collected orbs plus these two lines show that both special answers were taken along
        // the way.
        assertEquals(10, Story.data(game).getCollectedOrbs().size());
        assertTrue(said("hope: that one's awful..."));
        assertTrue(said("hope: oh dear. i know you tried."));
        // Then the message orbs, one per line, all at once.
        assertEquals(19, orbs(player, false).size());

        // Hope comes over with her book and the last lines.
        Story.tickUntil(game, 1000, () -> said("hope: bye"));
        // The book is found among the main inventory stacks by its item and its "title" tag of
        // hope.
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == Items.f_42615_ && s.m_41783_().m_128461_("title").equals("hope")));
        assertTrue(said("you: so... what are you, really?"));
    }
}

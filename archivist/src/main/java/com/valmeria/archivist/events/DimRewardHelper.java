/*
 * Hands out a reward for each Reward value. give branches on the value, adds any item stacks to
 * the player's inventory with m_150079_, and ends each named branch with a chat line sent through
 * m_213846_. CHILDHOOD_DOG gives no item; instead it sets a story flag in archivistplayerdata and
 * syncs it.
 */
package com.valmeria.archivist.events;

import com.valmeria.archivist.RegistryHub;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class DimRewardHelper {

    private DimRewardHelper() {}

    /**
     * Some constants, such as QUIET_PLACE_FLINT_AND_STEEL and the two placeholders, map only to a
     * message in give.
     */
    public enum Reward {
        AETHER_CLOUD_BLOCKS,
        LIBRARY_MAP_DETECTOR,
        CHILDHOOD_DOG,
        QUIET_PLACE_FLINT_AND_STEEL,
        NEVERFORGETYOU_RAY_OF_HOPE,
        ECHO_CHAMBER_PLACEHOLDER,
        MANSION_DIM_PLACEHOLDER,
        OLD_NETHER_FAITH
    }

    /**
     * Items are added with m_150079_, which has the player drop whatever does not fit.
     */
    public static void give(ServerPlayer player, Reward reward) {
        // Switching on a null reward throws NullPointerException before any branch runs.
        switch (reward) {
            case AETHER_CLOUD_BLOCKS -> {
                // One stack of 64 is created and named with m_41714_ before it is added.
                ItemStack cloud = new ItemStack(Items.f_41870_, 64);
                cloud.m_41714_(Component.m_237113_("Cloud Block"));
                player.m_150109_().m_150079_(cloud);
                player.m_213846_(Component.m_237113_("The sky is yours now."));
            }
            case LIBRARY_MAP_DETECTOR -> {
                player.m_150109_().m_150079_(
                        new ItemStack(RegistryHub.DETECTOR_MAP.get())
                );
                player.m_213846_(Component.m_237113_("You can feel the shape of things."));
            }
            case CHILDHOOD_DOG -> {
                archivistplayerdata data = archivistplayerdata.get(player);
                // When no player data is returned, the flag and the sync are skipped, yet the
                // message still goes out, so the player can be told without the flag being set.
                if (data != null) {
                    data.setStoryFlag("childhood_dog_given", true);
                    archivistplayerdata.sync(player);
                }
                player.m_213846_(Component.m_237113_("He followed you home."));
            }
            case QUIET_PLACE_FLINT_AND_STEEL -> {
                player.m_213846_(Component.m_237113_("You kept the flint and steel."));
            }
            case NEVERFORGETYOU_RAY_OF_HOPE -> {
                ItemStack ray = new ItemStack(Items.f_151059_);
                ray.m_41714_(Component.m_237113_("Ray of Hope"));
                player.m_150109_().m_150079_(ray);
                player.m_213846_(Component.m_237113_("Find your faith."));
            }
            case ECHO_CHAMBER_PLACEHOLDER -> {
                player.m_213846_(Component.m_237113_("You made it out."));
            }
            case MANSION_DIM_PLACEHOLDER -> {
                player.m_213846_(Component.m_237113_("Silence."));
            }
            case OLD_NETHER_FAITH -> {
                // Adds five separate stacks in sequence. Each m_150079_ call handles its own
                // overflow, so a full inventory drops the later stacks rather than ending the
                // branch early.
                player.m_150109_().m_150079_(new ItemStack(Items.f_42415_, 5));
                ItemStack appleArchive = new ItemStack(Items.f_42410_, 16);
                appleArchive.m_41714_(Component.m_237113_("Apple Archive"));
                player.m_150109_().m_150079_(appleArchive);
                ItemStack porkchopArchive = new ItemStack(Items.f_42486_, 16);
                porkchopArchive.m_41714_(Component.m_237113_("Porkchop Archive"));
                player.m_150109_().m_150079_(porkchopArchive);
                player.m_150109_().m_150079_(new ItemStack(Items.f_42436_, 1));
                player.m_150109_().m_150079_(new ItemStack(Items.f_41829_, 1));
                player.m_6756_(500);
                player.m_213846_(Component.m_237113_("You survived the waves."));
            }
            // Every Reward constant has its own case, so no current value reaches this branch. A
            // constant added later would land here and give nothing.
            default -> {
            }
        }
    }
}

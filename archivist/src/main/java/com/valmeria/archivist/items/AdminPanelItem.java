/*
 * An item whose use launches the terminal's admin panel program on the client. m_7203_ runs on
 * both sides. Only the client branch calls TerminalManager.launch, through DistExecutor, and both
 * sides return the held stack unchanged.
 */
package com.valmeria.archivist.items;

import com.valmeria.archivist.TerminalManager;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * adminpanel.exe. Using it opens the admin panel program on the player's computer; that happens on
 * the client only, since TerminalManager is client code. TerminalManager ignores a use while the
 * panel is already open.
 */
public class AdminPanelItem extends Item {

    public AdminPanelItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // On the server this branch is skipped and the use only returns. DistExecutor resolves the
        // launch reference only when running on the client.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> TerminalManager::launch);
        }
        // Nothing is used up.
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}

/*
 * Item that, on the server, asks the using player's client to open a photo view of its texture,
 * and shows lore plus an examine hint in its tooltip. Using it leaves the stack unchanged.
 */
package com.valmeria.archivist.items;

import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class photoitem extends Item {

    private final String textureId;
    private final String tooltipText;

    public photoitem(String textureId, String tooltipText) {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41486_());
        this.textureId = textureId;
        this.tooltipText = tooltipText;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // f_46443_ is the client-side flag, so the packet is sent once, from the server; the
        // ServerPlayer binding is what PacketDistributor.PLAYER targets.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    ArchivistSyncPacket.openPhoto("archivist:" + textureId));
        }
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // An empty tooltipText adds no line, while the examine hint below is always added.
        if (!tooltipText.isEmpty()) tooltip.add(Component.m_237113_(tooltipText));
        tooltip.add(Component.m_237113_("§8[Right-click to examine]"));
    }

    /** No enchantment glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }
}

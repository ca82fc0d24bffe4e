/*
 * Defines a photo item that, when used on the server, tells that player's client to open the photo
 * named by its texture id, and can show a fixed tooltip line. itemsreg builds each instance with a
 * path such as item/comehome and an empty tooltip.
 */
package com.valmeria.archivist.items;

import com.valmeria.archivist.network.openphoto;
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
        // Every photoitem gets the same properties whatever its texture; textureId is kept without
        // a namespace.
        super(new Properties().m_41487_(1).m_41486_());
        this.textureId = textureId;
        this.tooltipText = tooltipText;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Only the server side sends; the path gets the archivist namespace, so item/comehome goes
        // out as archivist:item/comehome, to that one player only.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new openphoto("archivist:" + textureId)
            );
        }
        // The stack in the used hand is returned as is, so using a photo here never consumes it.
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // An empty tooltipText, as every itemsreg registration passes, adds no line.
        if (!tooltipText.isEmpty()) {
            tooltip.add(Component.m_237113_(tooltipText));
        }
    }

    /**
     * Returns false for every stack, whatever its data.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }
}

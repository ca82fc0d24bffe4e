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

/**
 * One of the three mansion drawings (dog, sun, house). Single stack. Using it asks the client to
 * open the drawing's picture, as a photo is examined.
 */
public class DrawingItem extends Item {

    private final String tooltipText;
    /** Which of the three drawings this is: "1", "2" or "3". */
    private final String drawingNumber;
    /** Namespaced texture id, e.g. "archivist:item/drawing_dog" (textures/item/drawing_dog.png). */
    private final String textureId;

    public DrawingItem(String tooltipText, String drawingNumber, String textureId) {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41486_());
        this.tooltipText = tooltipText;
        this.drawingNumber = drawingNumber;
        this.textureId = textureId;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Sent from the server only, and only to the player who used the drawing.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            packethandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    ArchivistSyncPacket.openPhoto(textureId));
        }
        // Looking at a drawing consumes nothing.
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        if (!tooltipText.isEmpty()) tooltip.add(Component.m_237113_(tooltipText));
        tooltip.add(Component.m_237113_("§7Drawing " + drawingNumber + " of 3"));
        tooltip.add(Component.m_237113_("§8[Right-click to examine]"));
    }
}

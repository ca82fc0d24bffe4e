package com.valmeria.archivist.items;

import com.valmeria.archivist.RegistryHub;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Detector map item. It is only active in the supported dimensions
 * (quiet_place and the overworld) and shows an optional tooltip line.
 */
public class DetectorMapItem extends Item {

    /** Dimensions in which the detector map is active. */
    private static final Set<ResourceKey<Level>> SUPPORTED_DIMENSIONS = Set.of(
            RegistryHub.QUIET_PLACE,
            Level.f_46428_
    );

    private final String textureId;          // texture id; not read by this class
    private final String tooltipText;        // tooltip line

    public DetectorMapItem(String textureId, String tooltipText) {
        // One per stack.
        super(new Item.Properties().m_41487_(1).m_41486_());
        this.textureId = textureId;
        this.tooltipText = tooltipText;
    }

    /**
     * Only quiet_place and the overworld return true. A null key throws NullPointerException,
     * because Set.of rejects null lookups.
     */
    public static boolean isActiveIn(ResourceKey<Level> dim) {
        return SUPPORTED_DIMENSIONS.contains(dim);
    }

    @Override
    public void m_7373_(ItemStack stack,
                        @Nullable Level level,
                        List<Component> tooltip,
                        TooltipFlag flag) {
        // An empty tooltipText adds no line at all.
        if (!tooltipText.isEmpty()) {
            tooltip.add(Component.m_237113_(tooltipText));
        }
    }
}

// Stand-in for the host API type net.minecraft.world.item.Rarity: how rare an item is (its name colour).
package net.minecraft.world.item;

public enum Rarity {
    COMMON(net.minecraft.ChatFormatting.WHITE), UNCOMMON(net.minecraft.ChatFormatting.YELLOW), RARE(net.minecraft.ChatFormatting.AQUA), EPIC(net.minecraft.ChatFormatting.LIGHT_PURPLE);

    /** color */
    public final net.minecraft.ChatFormatting f_43022_;

    Rarity(net.minecraft.ChatFormatting color) { this.f_43022_ = color; }
}

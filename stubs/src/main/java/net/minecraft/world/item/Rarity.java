// Stand-in for the host API type net.minecraft.world.item.Rarity: how rare an item is (its name colour).
package net.minecraft.world.item;

public enum Rarity {
    COMMON(net.minecraft.ChatFormatting.WHITE), UNCOMMON(net.minecraft.ChatFormatting.YELLOW), RARE(net.minecraft.ChatFormatting.AQUA), EPIC(net.minecraft.ChatFormatting.LIGHT_PURPLE);

    /**
     * The colour is dropped, unlike the game's rarity.
     */
    Rarity(net.minecraft.ChatFormatting color) { }
}

package com.valmeria.archivist.items;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Alpha-pack food items. Each has its own lore tooltip and either heals the
 * player directly or feeds them, optionally applying an effect. The food
 * properties themselves give no nutrition and can always be eaten.
 */
public class AlphaFoodItem extends Item {

    private final String loreKey;        // display-only tooltip lore
    private final int healAmount;        // health healed, or nutrition given
    private final boolean bypassHunger;  // heal directly instead of feeding
    private final MobEffectInstance effect; // optional effect applied on consume

    public AlphaFoodItem(String loreKey,
                         int healAmount,
                         boolean bypassHunger,
                         MobEffectInstance effect) {
        // Zero nutrition and zero saturation, so eating does nothing by itself; the effect comes
        // entirely from m_5922_.
        super(new Item.Properties()
                .m_41489_(new FoodProperties.Builder()
                        .m_38760_(0)
                        .m_38758_(0.0F)
                        .m_38765_()
                        .m_38767_()));
        this.loreKey = loreKey;
        this.healAmount = healAmount;
        this.bypassHunger = bypassHunger;
        this.effect = effect;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Runs only when f_46443_ is false and the eater is a Player. Other living entities get
        // only the super call.
        if (!level.f_46443_ && entity instanceof Player player) {
            if (bypassHunger) {
                // Bypass hunger: direct health, preserve hunger bar.
                player.m_5634_(healAmount);
            } else {
                // Normal path: feed the hunger bar without saturation.
                player.m_36324_().m_38707_(healAmount, 0.0F);
            }
            if (effect != null) {
                // A copy is applied so the stored instance is never handed to the player and stays
                // reusable for later consumes.
                player.m_7292_(new MobEffectInstance(effect));
            }
        }
        // super runs for every eater and supplies the returned stack.
        return super.m_5922_(stack, level, entity);
    }

    @Override
    public void m_7373_(ItemStack stack,
                        @Nullable Level level,
                        List<Component> tooltip,
                        TooltipFlag flag) {
        // loreKey is shown literally, not translated, prefixed with the §7 color code.
        tooltip.add(Component.m_237113_("§7" + loreKey));
        super.m_7373_(stack, level, tooltip, flag);
    }
}

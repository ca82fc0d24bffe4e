// Stand-in for the host API type net.minecraft.world.item.Items: the vanilla items the mod uses, registered in the item registry.
// Items whose vanilla id is not known here are registered under their field name, which keeps them unique and saveable.
package net.minecraft.world.item;

public class Items {
    private Items() {}

    private static <T extends Item> T register(String path, T item) {
        ((net.minecraft.core.WritableRegistry<Item>) net.minecraft.core.registries.BuiltInRegistries.f_257033_).m_255290_(
                net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256913_, new net.minecraft.resources.ResourceLocation("minecraft", path)), item);
        return item;
    }

    /**
     * Wool, poppy and torch are plain items here, tied to no block, so looking one up by its block
     * gives null, unlike the game, where they are block items.
     */
    private static Item plain(String path) { return register(path, new Item(new Item.Properties())); }

    private static Item food(String path, int nutrition, float saturation, boolean alwaysEat) {
        net.minecraft.world.food.FoodProperties.Builder b = new net.minecraft.world.food.FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation);
        if (alwaysEat) b.m_38765_();
        return register(path, new Item(new Item.Properties().m_41489_(b.m_38767_())));
    }

    /** WHITE_WOOL */
    public static final Item f_41870_ = plain("white_wool");
    /** POPPY */
    public static final Item f_41940_ = plain("poppy");
    /** TORCH */
    public static final Item f_42000_ = plain("torch");
    /** DIAMOND_SWORD */
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    /** FLINT_AND_STEEL */
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
    /** APPLE */
    public static final Item f_42410_ = food("apple", 4, 0.3F, false);
    /** DIAMOND */
    public static final Item f_42415_ = plain("diamond");
    /** IRON_INGOT */
    public static final Item f_42416_ = plain("iron_ingot");
    /** WOODEN_PICKAXE */
    public static final Item f_42422_ = register("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, 1, -2.8F, new Item.Properties()));
    /** GOLDEN_APPLE */
    public static final Item f_42436_ = food("golden_apple", 4, 1.2F, true);
    /** BUCKET */
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    /** WATER_BUCKET */
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    /** COOKED_PORKCHOP */
    public static final Item f_42486_ = food("cooked_porkchop", 8, 0.8F, false);
    /** WRITABLE_BOOK */
    public static final Item f_42614_ = register("writable_book", new Item(new Item.Properties().m_41487_(1)));
    /** WRITTEN_BOOK */
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().m_41487_(16)));

    public static final Item f_151059_ = plain("f_151059_");
    public static final Item f_41829_ = plain("f_41829_");
    public static final Item f_41904_ = plain("f_41904_");
    public static final Item f_41999_ = plain("f_41999_");
    public static final Item f_42395_ = plain("f_42395_");
    public static final Item f_42647_ = plain("f_42647_");
}

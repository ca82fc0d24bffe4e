// Stand-in for the host API type net.minecraft.world.item.Item: an item kind with its properties (stack size, durability, food, rarity).
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {
    /** BY_BLOCK: the item of each block that has one (filled by BlockItem). */
    public static final java.util.Map<net.minecraft.world.level.block.Block, Item> f_41373_ = new java.util.concurrent.ConcurrentHashMap<>();

    private final int maxStackSize;
    private final net.minecraft.world.food.FoodProperties foodProperties;
    private String descriptionId;

    /**
     * Only the stack size and food are taken from the properties, so durability, the crafting
     * remainder and fire resistance have no effect here; the game's item keeps all of these.
     */
    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.foodProperties = properties.foodProperties;
    }

    /** byBlock */
    public static Item m_41439_(net.minecraft.world.level.block.Block block) { return f_41373_.get(block); }

    /** The item an ItemLike stands for: itself for an item, the block's item for a block. */
    public static Item byItemLike(net.minecraft.world.level.ItemLike like) {
        if (like instanceof Item item) return item;
        if (like instanceof net.minecraft.world.level.block.Block block) return m_41439_(block);
        return null;
    }


    /** getDefaultInstance */
    public ItemStack m_7968_() { return new ItemStack(this); }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }







    /** isEdible */
    public boolean m_41472_() { return foodProperties != null; }


    /** getDescriptionId: item.namespace.path from the registry id. */
    public String m_5524_() {
        if (descriptionId == null) {
            net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(this);
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }




    /** use: a plain item does nothing when used. */
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // This always passes, even for food; the game's item starts eating when the player can eat
        // and fails when the player cannot.
        return net.minecraft.world.InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** finishUsingItem: food is eaten: a player is fed its nutrition and saturation, and one item is used up unless the eater is a creative player. */
    public ItemStack m_5922_(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity) {
        if (!m_41472_()) return stack;
        // Only a player's food level and saturation are raised; the game's eating also plays
        // sounds, counts the stat and applies the food's effects.
        if (entity instanceof net.minecraft.world.entity.player.Player p) p.m_36324_().m_38707_(foodProperties.m_38744_(), foodProperties.m_38745_());
        if (!(entity instanceof net.minecraft.world.entity.player.Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    /** appendHoverText: a plain item adds no lines. */
    public void m_7373_(ItemStack stack, net.minecraft.world.level.Level level, java.util.List<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {}

    /** isFoil: enchanted stacks glint. */
    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }


    @Override
    public String toString() {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(this);
        return id != null ? id.m_135815_() : getClass().getSimpleName();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        net.minecraft.world.food.FoodProperties foodProperties;

        public Properties() {}

        /** food */
        public Properties m_41489_(net.minecraft.world.food.FoodProperties food) {
            this.foodProperties = food;
            return this;
        }

        /** stacksTo */
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        /** durability */
        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        /** craftRemainder */
        public Properties m_41495_(Item item) {
            return this;
        }


        /** fireResistant */
        public Properties m_41486_() {
            return this;
        }
    }
}

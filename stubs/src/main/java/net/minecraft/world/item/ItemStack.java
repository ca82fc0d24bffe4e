// Stand-in for the host API type net.minecraft.world.item.ItemStack: an item, a count and an optional NBT tag.
package net.minecraft.world.item;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private net.minecraft.nbt.CompoundTag tag;

    public ItemStack(net.minecraft.world.level.ItemLike item) { this(item, 1); }

    public ItemStack(net.minecraft.world.level.ItemLike item, int count) {
        this.item = item == null ? null : Item.byItemLike(item);
        this.count = count;
    }

    /** of: reads {id, Count, tag}; an unknown id gives the empty stack. */
    public static ItemStack m_41712_(net.minecraft.nbt.CompoundTag nbt) {
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item item = id == null ? null : net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.m_128445_("Count"));
        if (nbt.m_128425_("tag", net.minecraft.nbt.Tag.TAG_COMPOUND)) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack;
    }

    /** save: writes {id, Count, tag} into the given tag and returns it. */
    public net.minecraft.nbt.CompoundTag m_41739_(net.minecraft.nbt.CompoundTag nbt) {
        net.minecraft.resources.ResourceLocation id = item == null ? null : net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(item);
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || count <= 0; }

    /** getItem: the empty stack's item is air (null here). */
    public Item m_41720_() { return m_41619_() ? null : item; }

    /** is(Item) */
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) { m_41764_(count + amount); }

    /** shrink */
    public void m_41774_(int amount) { m_41769_(-amount); }


    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }


    /** getMaxStackSize */
    public int m_41741_() { return m_41619_() ? 64 : item.m_41459_(); }







    /** getTag */
    public net.minecraft.nbt.CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public net.minecraft.nbt.CompoundTag m_41784_() {
        if (tag == null) tag = new net.minecraft.nbt.CompoundTag();
        return tag;
    }


    /** getTagElement */
    public net.minecraft.nbt.CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, net.minecraft.nbt.Tag.TAG_COMPOUND) ? tag.m_128469_(key) : null;
    }

    /** getOrCreateTagElement */
    public net.minecraft.nbt.CompoundTag m_41698_(String key) {
        if (tag != null && tag.m_128425_(key, net.minecraft.nbt.Tag.TAG_COMPOUND)) return tag.m_128469_(key);
        net.minecraft.nbt.CompoundTag child = new net.minecraft.nbt.CompoundTag();
        m_41784_().m_128365_(key, child);
        return child;
    }

    /** removeTagKey */
    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    /** setHoverName: stored as the JSON text under display.Name; null removes it. */
    public ItemStack m_41714_(net.minecraft.network.chat.Component name) {
        if (name == null) {
            m_41787_();
        } else {
            m_41698_("display").m_128359_("Name", net.minecraft.network.chat.Component.Serializer.m_130703_(name));
        }
        return this;
    }

    /** resetHoverName */
    public void m_41787_() {
        net.minecraft.nbt.CompoundTag display = m_41737_("display");
        if (display != null) {
            display.m_128473_("Name");
            if (display.m_128456_()) m_41749_("display");
        }
    }

    /** hasCustomHoverName */
    public boolean m_41788_() {
        net.minecraft.nbt.CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", net.minecraft.nbt.Tag.TAG_STRING);
    }


    /** isEnchanted */
    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", net.minecraft.nbt.Tag.TAG_LIST) && !tag.m_128437_("Enchantments", net.minecraft.nbt.Tag.TAG_COMPOUND).isEmpty();
    }



    /** use */
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_41682_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return item.m_7203_(level, player, hand);
    }


    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!m_41656_(a, b)) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return java.util.Objects.equals(a.tag, b.tag);
    }


    @Override
    public String toString() { return m_41613_() + " " + (m_41619_() ? "air" : item); }
}

// Stand-in for the host API type net.minecraft.world.entity.player.Inventory: only the members the archivist mod calls.
package net.minecraft.world.entity.player;

/**
 * A player's 36 main slots (0-8 the hotbar), 4 armour slots and the offhand slot, as one container of
 * 41 slots in that order. add() merges into matching stacks first, then fills empty slots.
 */
public class Inventory implements net.minecraft.world.Container, net.minecraft.world.Nameable {
    public static final int INVENTORY_SIZE = 36;
    public final java.util.List<net.minecraft.world.item.ItemStack> f_35974_ = emptyList(INVENTORY_SIZE);
    public final java.util.List<net.minecraft.world.item.ItemStack> f_35975_ = emptyList(4);
    public final java.util.List<net.minecraft.world.item.ItemStack> f_35976_ = emptyList(1);
    private final java.util.List<java.util.List<net.minecraft.world.item.ItemStack>> compartments = java.util.List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static java.util.List<net.minecraft.world.item.ItemStack> emptyList(int size) {
        net.minecraft.world.item.ItemStack[] stacks = new net.minecraft.world.item.ItemStack[size];
        java.util.Arrays.fill(stacks, net.minecraft.world.item.ItemStack.f_41583_);
        return java.util.Arrays.asList(stacks);
    }

    /** getSelected: the hotbar stack in the selected slot */
    public net.minecraft.world.item.ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : net.minecraft.world.item.ItemStack.f_41583_;
    }

    /** getContainerSize */
    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    private java.util.List<net.minecraft.world.item.ItemStack> compartmentOf(int[] slot) {
        for (java.util.List<net.minecraft.world.item.ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    /** getItem */
    public net.minecraft.world.item.ItemStack m_8020_(int slot) {
        int[] index = {slot};
        java.util.List<net.minecraft.world.item.ItemStack> list = slot < 0 ? null : compartmentOf(index);
        return list == null ? net.minecraft.world.item.ItemStack.f_41583_ : list.get(index[0]);
    }

    /** setItem */
    public void m_6836_(int slot, net.minecraft.world.item.ItemStack stack) {
        int[] index = {slot};
        java.util.List<net.minecraft.world.item.ItemStack> list = slot < 0 ? null : compartmentOf(index);
        if (list != null) list.set(index[0], stack == null ? net.minecraft.world.item.ItemStack.f_41583_ : stack);
    }



    /** isEmpty */
    public boolean m_7983_() {
        for (java.util.List<net.minecraft.world.item.ItemStack> list : compartments) {
            for (net.minecraft.world.item.ItemStack stack : list) if (!stack.m_41619_()) return false;
        }
        return true;
    }

    /** getFreeSlot: the first empty main slot, or -1 */
    public int m_36050_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /**
     * add(stack): as much of the stack as fits goes in (merged into stacks of the same item and tags
     * first, then into empty slots); the given stack shrinks by what went in. True when all of it fit.
     */
    public boolean m_36054_(net.minecraft.world.item.ItemStack stack) {
        // True only when the whole stack went in; the game's add returns true when any of it did,
        // tries the selected hotbar slot and the offhand first when merging, and in creative
        // counts an unplaceable stack as taken.
        if (stack == null || stack.m_41619_()) return false;
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            net.minecraft.world.item.ItemStack existing = f_35974_.get(i);
            if (!existing.m_41619_() && net.minecraft.world.item.ItemStack.m_150942_(existing, stack)) {
                int room = Math.min(existing.m_41741_(), 64) - existing.m_41613_();
                int moved = Math.min(room, stack.m_41613_());
                if (moved > 0) {
                    existing.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        while (!stack.m_41619_()) {
            int free = this.m_36050_();
            if (free < 0) return false;
            int moved = Math.min(stack.m_41741_(), stack.m_41613_());
            net.minecraft.world.item.ItemStack placed = stack.m_41777_();
            placed.m_41764_(moved);
            f_35974_.set(free, placed);
            stack.m_41774_(moved);
        }
        return true;
    }

    /** placeItemBackInInventory: as much as fits goes in, the rest drops at the player's feet */
    public void m_150079_(net.minecraft.world.item.ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }

    /** contains(stack): a stack of the same item and tags is somewhere in the inventory */
    public boolean m_36063_(net.minecraft.world.item.ItemStack stack) {
        for (java.util.List<net.minecraft.world.item.ItemStack> list : compartments) {
            for (net.minecraft.world.item.ItemStack s : list) {
                if (!s.m_41619_() && net.minecraft.world.item.ItemStack.m_150942_(s, stack)) return true;
            }
        }
        return false;
    }

    /** clearContent */
    public void m_6211_() {
        for (java.util.List<net.minecraft.world.item.ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) list.set(i, net.minecraft.world.item.ItemStack.f_41583_);
        }
    }

    /** save: each non-empty slot as a compound with its "Slot" (armour from 100, offhand 150) */
    public net.minecraft.nbt.ListTag m_36026_(net.minecraft.nbt.ListTag list) {
        saveCompartment(list, f_35974_, 0);
        saveCompartment(list, f_35975_, 100);
        saveCompartment(list, f_35976_, 150);
        return list;
    }

    private static void saveCompartment(net.minecraft.nbt.ListTag list, java.util.List<net.minecraft.world.item.ItemStack> stacks, int base) {
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            tag.m_128344_("Slot", (byte) (base + i));
            stacks.get(i).m_41739_(tag);
            list.add(tag);
        }
    }

    /** load */
    public void m_36035_(net.minecraft.nbt.ListTag list) {
        this.m_6211_();
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            net.minecraft.world.item.ItemStack stack = net.minecraft.world.item.ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot < f_35974_.size()) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 100 + f_35975_.size()) f_35975_.set(slot - 100, stack);
            else if (slot >= 150 && slot < 150 + f_35976_.size()) f_35976_.set(slot - 150, stack);
        }
    }

    /**
     * Gives a literal text of the key itself, whereas the game's inventory name is a translatable
     * component with this key.
     */
    public net.minecraft.network.chat.Component m_7755_() { return net.minecraft.network.chat.Component.m_237113_("container.inventory"); }
}

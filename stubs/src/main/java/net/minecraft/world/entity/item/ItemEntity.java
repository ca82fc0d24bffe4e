// Stand-in for the host API type net.minecraft.world.entity.item.ItemEntity: only the members the archivist mod calls.
package net.minecraft.world.entity.item;

/** A dropped item stack: the stack, its age, pickup delay and thrower. */
public class ItemEntity extends net.minecraft.world.entity.Entity {
    private net.minecraft.world.item.ItemStack item = net.minecraft.world.item.ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private java.util.UUID thrower;

    public ItemEntity(net.minecraft.world.entity.EntityType<? extends ItemEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    @SuppressWarnings("unchecked")
    public ItemEntity(net.minecraft.world.level.Level level, double x, double y, double z, net.minecraft.world.item.ItemStack stack) {
        this((net.minecraft.world.entity.EntityType<? extends ItemEntity>) net.minecraft.world.entity.EntityType.m_20632_("minecraft:item").orElseThrow(), level);
        this.m_6034_(x, y, z);
        this.m_146922_(this.f_19796_.m_188501_() * 360.0F);
        this.m_20334_(this.f_19796_.m_188500_() * 0.2 - 0.1, 0.2, this.f_19796_.m_188500_() * 0.2 - 0.1);
        this.m_32045_(stack);
    }

    public net.minecraft.world.item.ItemStack m_32055_() { return item; }
    public void m_32045_(net.minecraft.world.item.ItemStack stack) { this.item = stack == null ? net.minecraft.world.item.ItemStack.f_41583_ : stack; }
    public void m_32010_(int delay) { this.pickupDelay = delay; }
    public void m_32052_(java.util.UUID thrower) { this.thrower = thrower; }

    @Override
    protected void m_8097_() { }

    /** tick: ages, counts the pickup delay down, and despawns after 5 minutes or when empty */
    @Override
    public void m_8119_() {
        // Only ages the item and counts its pickup delay down; the game's tick also moves it and
        // merges it with nearby stacks of the same item.
        if (this.item.m_41619_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.pickupDelay > 0 && this.pickupDelay != 32767) this.pickupDelay--;
        if (this.age != -32768) this.age++;
        if (this.m_9236_() != null && !this.m_9236_().m_5776_() && this.age >= 6000) this.m_146870_();
    }

    @Override
    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        // Health and Owner are not written, though the game's item entity saves both.
        tag.m_128376_("Age", (short) this.age);
        tag.m_128376_("PickupDelay", (short) this.pickupDelay);
        if (this.thrower != null) tag.m_128362_("Thrower", this.thrower);
        if (!this.item.m_41619_()) tag.m_128365_("Item", this.item.m_41739_(new net.minecraft.nbt.CompoundTag()));
    }

    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        this.age = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) this.pickupDelay = tag.m_128448_("PickupDelay");
        if (tag.m_128403_("Thrower")) this.thrower = tag.m_128342_("Thrower");
        this.m_32045_(net.minecraft.world.item.ItemStack.m_41712_(tag.m_128469_("Item")));
        if (this.item.m_41619_()) this.m_146870_();
    }
}

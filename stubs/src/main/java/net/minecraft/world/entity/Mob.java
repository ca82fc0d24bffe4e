// Stand-in for the host API type net.minecraft.world.entity.Mob: only the members the archivist mod calls.
package net.minecraft.world.entity;

/**
 * Keeps the goal and target selectors (real goals with priorities, run each server tick), the target,
 * navigation and look/move/jump controls, persistence, no-AI and aggression flags, and item drop chances.
 */
public abstract class Mob extends LivingEntity {
    public final net.minecraft.world.entity.ai.goal.GoalSelector f_21345_;
    public final net.minecraft.world.entity.ai.goal.GoalSelector f_21346_;
    private final net.minecraft.world.entity.ai.control.LookControl lookControl;
    private final net.minecraft.world.entity.ai.control.MoveControl moveControl;
    private final net.minecraft.world.entity.ai.control.JumpControl jumpControl;
    private final net.minecraft.world.entity.ai.navigation.PathNavigation navigation;
    private final net.minecraft.world.entity.ai.sensing.Sensing sensing;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;
    private boolean aggressive;
    private boolean leftHanded;
    private int ambientSoundTime;
    private final float[] handDropChances = {0.085F, 0.085F};
    private final float[] armorDropChances = {0.085F, 0.085F, 0.085F, 0.085F};
    private net.minecraft.core.BlockPos restrictCenter = net.minecraft.core.BlockPos.f_121853_;
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, net.minecraft.world.level.Level level) {
        super(type, level);
        this.f_21345_ = new net.minecraft.world.entity.ai.goal.GoalSelector();
        this.f_21346_ = new net.minecraft.world.entity.ai.goal.GoalSelector();
        this.lookControl = new net.minecraft.world.entity.ai.control.LookControl(this);
        this.moveControl = new net.minecraft.world.entity.ai.control.MoveControl(this);
        this.jumpControl = new net.minecraft.world.entity.ai.control.JumpControl(this);
        this.navigation = this.m_6037_(level);
        this.sensing = new net.minecraft.world.entity.ai.sensing.Sensing(this);
        if (level != null && !level.m_5776_()) this.m_8099_();
    }

    /** createMobAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_, 16.0D)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22282_);
    }

    /** registerGoals */
    protected void m_8099_() { }

    /** createNavigation */
    protected net.minecraft.world.entity.ai.navigation.PathNavigation m_6037_(net.minecraft.world.level.Level level) {
        return new net.minecraft.world.entity.ai.navigation.GroundPathNavigation(this, level);
    }

    public net.minecraft.world.entity.ai.navigation.PathNavigation m_21573_() { return navigation; }
    public net.minecraft.world.entity.ai.control.LookControl m_21563_() { return lookControl; }
    public net.minecraft.world.entity.ai.control.MoveControl m_21566_() { return moveControl; }
    public net.minecraft.world.entity.ai.control.JumpControl m_21569_() { return jumpControl; }
    public net.minecraft.world.entity.ai.sensing.Sensing m_21574_() { return sensing; }

    // ---- target ----
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    @Override
    public boolean m_6779_(LivingEntity target) { return target != this && super.m_6779_(target); }

    // ---- flags ----
    public void m_21530_() { this.persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    /** requiresCustomPersistence */
    public boolean m_8023_() { return this.m_20159_(); }
    /** removeWhenFarAway */
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    public boolean m_21531_() { return canPickUpLoot; }
    public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }
    public boolean m_5912_() { return aggressive; }
    public void m_21559_(boolean leftHanded) { this.leftHanded = leftHanded; }
    /** canBeLeashed */
    public boolean m_6573_(net.minecraft.world.entity.player.Player player) { return !this.m_21224_(); }
    /** wantsToPickUp */
    public boolean m_7243_(net.minecraft.world.item.ItemStack stack) { return this.m_21531_(); }

    // ---- restriction ----
    public boolean m_21444_(net.minecraft.core.BlockPos pos) {
        if (restrictRadius == -1.0F) return true;
        return restrictCenter.m_123331_(pos) < (double) (restrictRadius * restrictRadius);
    }

    // ---- equipment drops ----
    /** getEquipmentDropChance */
    protected float m_21519_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handDropChances[slot.m_20749_()] : armorDropChances[slot.m_20749_()];
    }

    /** dropCustomDeathLoot: equipment drops when a random roll is under its drop chance */
    @Override
    protected void m_7472_(net.minecraft.world.damagesource.DamageSource source, java.util.List<net.minecraft.world.entity.item.ItemEntity> drops) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            net.minecraft.world.item.ItemStack stack = this.m_6844_(slot);
            float chance = this.m_21519_(slot);
            // Unlike Minecraft, looting, curse of vanishing and recent player hits are ignored,
            // and dropped items are never damaged.
            if (!stack.m_41619_() && this.f_19796_.m_188501_() < chance) {
                drops.add(this.dropItem(stack));
                this.m_8061_(slot, net.minecraft.world.item.ItemStack.f_41583_);
            }
        }
    }

    // ---- looking ----
    /** lookAt(entity, maxYRotIncrease, maxXRotIncrease): turns toward the entity's eyes, at most by the given steps */
    public void m_21391_(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        double dy = entity.m_20188_() - this.m_20188_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yRot = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        float xRot = (float) (-(Math.atan2(dy, horizontal) * (180.0 / Math.PI)));
        this.m_146926_(rotlerp(this.m_146909_(), xRot, maxXRotIncrease));
        this.m_146922_(rotlerp(this.m_146908_(), yRot, maxYRotIncrease));
    }

    private static float rotlerp(float current, float wanted, float maxStep) {
        float diff = wanted - current;
        while (diff < -180.0F) diff += 360.0F;
        while (diff >= 180.0F) diff -= 360.0F;
        diff = Math.max(-maxStep, Math.min(maxStep, diff));
        return current + diff;
    }

    /** getMaxHeadXRot */
    public int m_8132_() { return 40; }

    // ---- combat ----
    /** doHurtTarget: hits the target with the mob's attack damage */
    @Override
    public boolean m_7327_(Entity target) {
        // No knockback, enchantment damage or fire aspect here, unlike Minecraft.
        float damage = (float) this.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        boolean hurt = target.m_6469_(this.m_269291_().m_269333_(this), damage);
        if (hurt) this.m_21335_(target);
        return hurt;
    }

    // ---- sounds ----
    protected net.minecraft.sounds.SoundEvent m_7515_() { return null; }
    protected net.minecraft.sounds.SoundEvent m_7975_(net.minecraft.world.damagesource.DamageSource source) { return null; }
    protected net.minecraft.sounds.SoundEvent m_5592_() { return null; }
    public int m_8100_() { return 80; }
    /** playAmbientSound */
    public void m_8032_() {
        net.minecraft.sounds.SoundEvent sound = this.m_7515_();
        // Minecraft uses the mob's sound volume and voice pitch; here both are fixed at 1.
        if (sound != null) this.m_5496_(sound, 1.0F, 1.0F);
    }

    // ---- spawning ----
    /** finalizeSpawn */
    public SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty,
                                  MobSpawnType reason, SpawnGroupData spawnData, net.minecraft.nbt.CompoundTag dataTag) {
        // Minecraft also adds a random follow range spawn bonus; only left-handedness is rolled
        // here.
        this.m_21559_(this.m_217043_().m_188501_() < 0.05F);
        return spawnData;
    }

    // ---- interaction ----
    @Override
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // The leash and name tag handling that Minecraft does before mobInteract is skipped here.
        if (!this.m_6084_()) return net.minecraft.world.InteractionResult.PASS;
        return this.m_6071_(player, hand);
    }
    /** mobInteract */
    protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- ticking ----
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_6084_() && this.f_19796_.m_188503_(1000) < this.ambientSoundTime++) {
            this.ambientSoundTime = -this.m_8100_();
            this.m_8032_();
        }
    }

    /** serverAiStep: target and goal selectors, navigation, custom AI, then the controls */
    @Override
    protected void m_6140_() {
        if (this.noAi) return;
        // Minecraft ticks sensing first; it is not ticked here.
        this.f_21346_.m_25373_();
        this.f_21345_.m_25373_();
        this.navigation.m_7638_();
        this.m_8024_();
        this.moveControl.m_8126_();
        this.lookControl.m_8128_();
        this.jumpControl.m_8124_();
    }

    /** customServerAiStep */
    protected void m_8024_() { }

    // ---- save ----
    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        // Equipment and drop chances are not saved here, unlike Minecraft.
        tag.m_128379_("CanPickUpLoot", this.m_21531_());
        tag.m_128379_("PersistenceRequired", this.persistenceRequired);
        tag.m_128379_("LeftHanded", this.leftHanded);
        if (this.noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("CanPickUpLoot", 1)) this.m_21553_(tag.m_128471_("CanPickUpLoot"));
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.leftHanded = tag.m_128471_("LeftHanded");
        this.m_21557_(tag.m_128471_("NoAI"));
    }
}

// Stand-in for the host API type net.minecraft.world.entity.LivingEntity: only the members the archivist mod calls.
package net.minecraft.world.entity;

/**
 * Keeps health, the attribute map (base values and modifiers), active effects, hand and armour items,
 * head/body rotation, the last attacker and the death timer. Damage lowers health and kills at zero;
 * effects count down each tick. Movement physics are not simulated.
 */
public abstract class LivingEntity extends Entity {
    private final net.minecraft.world.entity.ai.attributes.AttributeMap attributes;
    private final java.util.Map<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffectInstance> activeEffects = new java.util.LinkedHashMap<>();
    private final java.util.List<net.minecraft.world.item.ItemStack> handItems = emptyStacks(2);
    private final java.util.List<net.minecraft.world.item.ItemStack> armorItems = emptyStacks(4);
    private float health;
    private float absorptionAmount;
    private float speed;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private net.minecraft.world.damagesource.DamageSource lastDamageSource;
    public boolean f_20911_;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20883_;
    public float f_20885_;
    public float f_20900_;
    public float f_20921_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
        this.attributes = new net.minecraft.world.entity.ai.attributes.AttributeMap(supplierFor(type));
        this.health = this.m_21233_();
        this.f_20885_ = this.m_146908_();
        this.f_20883_ = this.m_146908_();
    }

    private net.minecraft.world.entity.ai.attributes.AttributeSupplier supplierFor(EntityType<? extends LivingEntity> type) {
        net.minecraft.world.entity.ai.attributes.AttributeSupplier supplier = net.minecraft.world.entity.ai.attributes.DefaultAttributes.m_22297_(type);
        return supplier != null ? supplier : m_21183_().m_22265_();
    }

    static java.util.List<net.minecraft.world.item.ItemStack> emptyStacks(int size) {
        net.minecraft.world.item.ItemStack[] stacks = new net.minecraft.world.item.ItemStack[size];
        java.util.Arrays.fill(stacks, net.minecraft.world.item.ItemStack.f_41583_);
        return java.util.Arrays.asList(stacks);
    }

    /** createLivingAttributes */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_21183_() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.m_22244_()
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22278_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22284_)
                .m_22266_(net.minecraft.world.entity.ai.attributes.Attributes.f_22285_)
                // Forge adds its gravity attribute to every living entity
                .m_22266_(net.minecraftforge.common.ForgeMod.ENTITY_GRAVITY.get());
    }

    @Override
    protected void m_8097_() { }

    /** getRandom */
    public net.minecraft.util.RandomSource m_217043_() { return this.f_19796_; }

    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return attributes.m_22146_(attribute);
    }
    public double m_21133_(net.minecraft.world.entity.ai.attributes.Attribute attribute) { return attributes.m_22181_(attribute); }
    public float m_6113_() { return speed; }
    public void m_7910_(float speed) { this.speed = speed; }

    // ---- health ----
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, this.m_21233_())); }
    public float m_21233_() { return (float) this.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_); }
    /** heal */
    public void m_5634_(float amount) {
        float current = this.m_21223_();
        // No LivingHealEvent is posted here, so listeners cannot change or cancel a heal as they
        // can in Forge.
        if (current > 0.0F) this.m_21153_(current + amount);
    }
    public float m_6103_() { return absorptionAmount; }
    public void m_7911_(float amount) { this.absorptionAmount = Math.max(0.0F, amount); }
    public boolean m_21224_() { return this.m_21223_() <= 0.0F; }
    @Override
    public boolean m_6084_() { return !this.m_213877_() && this.m_21223_() > 0.0F; }

    /**
     * hurt: nothing when invulnerable to the source or already dead; otherwise absorption then health
     * take the amount, the attacker is remembered, and at zero health the entity dies.
     */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Unlike Minecraft, there is no LivingAttackEvent, no invulnerability window after a hit,
        // no shield blocking and no knockback.
        if (this.m_6673_(source)) return false;
        if (this.m_9236_() != null && this.m_9236_().m_5776_()) return false;
        if (this.m_21224_()) return false;
        this.m_6475_(source, amount);
        this.f_20917_ = 10;
        this.f_20916_ = this.f_20917_;
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) this.m_6703_(living);
        if (attacker instanceof net.minecraft.world.entity.player.Player player) this.m_6598_(player);
        this.lastDamageSource = source;
        if (this.m_21224_()) this.m_6667_(source);
        return true;
    }

    /**
     * actuallyHurt: LivingHurtEvent may cancel the hurt; absorption takes its share; then
     * LivingDamageEvent may cancel what health loses.
     */
    protected void m_6475_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (this.m_6673_(source)) return;
        // In Forge both events can change the amount and armor reduces it; here they can only
        // cancel, and the full amount applies.
        net.minecraftforge.event.entity.living.LivingHurtEvent hurtEvent = new net.minecraftforge.event.entity.living.LivingHurtEvent(this, source);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(hurtEvent) || amount <= 0.0F) return;
        float absorbed = Math.min(amount, this.m_6103_());
        this.m_7911_(this.m_6103_() - absorbed);
        float rest = amount - absorbed;
        if (rest <= 0.0F) return;
        net.minecraftforge.event.entity.living.LivingDamageEvent damageEvent = new net.minecraftforge.event.entity.living.LivingDamageEvent(this, source);
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(damageEvent)) this.m_21153_(this.m_21223_() - rest);
    }


    /**
     * die: LivingDeathEvent may cancel it; otherwise the entity is marked dead, drops its loot
     * (LivingDropsEvent) and lies down; it is removed after the death animation (20 ticks).
     */
    public void m_6667_(net.minecraft.world.damagesource.DamageSource source) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(this, source))) return;
        if (this.m_213877_() || this.dead) return;
        this.dead = true;
        this.lastDamageSource = source;
        Entity killer = source == null ? null : source.m_7639_();
        if (killer instanceof LivingEntity living) living.m_21335_(this);
        if (this.m_9236_() != null && !this.m_9236_().m_5776_()) this.m_6668_(source);
        this.m_20124_(Pose.DYING);
    }

    /** dropAllDeathLoot: the drops are collected, offered to LivingDropsEvent, then added to the level */
    protected void m_6668_(net.minecraft.world.damagesource.DamageSource source) {
        java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = new java.util.ArrayList<>();
        // Only m_7472_ fills the drops here; no loot table or experience is dropped, unlike
        // Minecraft.
        this.m_7472_(source, drops);
        net.minecraftforge.event.entity.living.LivingDropsEvent event =
                new net.minecraftforge.event.entity.living.LivingDropsEvent(this, drops);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) return;
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            for (net.minecraft.world.entity.item.ItemEntity item : event.getDrops()) serverLevel.m_7967_(item);
        }
    }

    /** dropCustomDeathLoot: what this entity drops besides loot tables (none for a plain living entity) */
    protected void m_7472_(net.minecraft.world.damagesource.DamageSource source, java.util.List<net.minecraft.world.entity.item.ItemEntity> drops) { }

    /** an item entity at this entity's position, not yet in the level (for death drops) */
    protected net.minecraft.world.entity.item.ItemEntity dropItem(net.minecraft.world.item.ItemStack stack) {
        return new net.minecraft.world.entity.item.ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), stack);
    }

    /** causeFallDamage: LivingFallEvent may cancel it; 1 damage per block beyond 3 */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        net.minecraftforge.event.entity.living.LivingFallEvent event = new net.minecraftforge.event.entity.living.LivingFallEvent(this);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) return false;
        // Distance and multiplier changed by LivingFallEvent listeners are not read here, and jump
        // boost is not subtracted, unlike Forge.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        this.m_6469_(source, (float) damage);
        return true;
    }


    /** kill: lethal damage that nothing resists */
    @Override
    public void m_6074_() {
        // Minecraft kills through hurt; here die is called directly, so no hurt events are posted.
        this.m_21153_(0.0F);
        this.m_6667_(this.m_269291_().m_269333_(this));
    }

    // ---- attackers ----
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }
    /**
     * Empty here; Minecraft records the player and a timestamp.
     */
    public void m_6598_(net.minecraft.world.entity.player.Player player) {
    }
    public void m_21335_(Entity target) {
    }
    /** doHurtTarget: a living entity only remembers its target; Mob deals the damage */
    public boolean m_7327_(Entity target) {
        this.m_21335_(target);
        return false;
    }
    /**
     * Unlike Minecraft, peaceful difficulty and invulnerable targets are not checked.
     */
    public boolean m_6779_(LivingEntity target) { return target.m_6084_() && !target.m_5833_(); }
    /** doPush */
    protected void m_7324_(Entity entity) { entity.m_7334_(this); }

    public boolean m_21023_(net.minecraft.world.effect.MobEffect effect) { return activeEffects.containsKey(effect); }
    public net.minecraft.world.effect.MobEffectInstance m_21124_(net.minecraft.world.effect.MobEffect effect) { return activeEffects.get(effect); }
    public boolean m_7292_(net.minecraft.world.effect.MobEffectInstance instance) { return this.m_147207_(instance, null); }
    /** addEffect(instance, source): a new effect, or the stronger/longer one merged into the current */
    public boolean m_147207_(net.minecraft.world.effect.MobEffectInstance instance, Entity source) {
        if (!this.m_7301_(instance)) return false;
        net.minecraft.world.effect.MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current == null) {
            // Unlike Minecraft, no Forge effect events are posted and the effect's attribute
            // modifiers are not applied.
            activeEffects.put(instance.m_19544_(), instance);
            return true;
        }
        return current.m_19558_(instance);
    }
    /** canBeAffected */
    public boolean m_7301_(net.minecraft.world.effect.MobEffectInstance instance) { return true; }
    public net.minecraft.world.effect.MobEffectInstance m_6234_(net.minecraft.world.effect.MobEffect effect) { return activeEffects.remove(effect); }
    public boolean m_21195_(net.minecraft.world.effect.MobEffect effect) { return this.m_6234_(effect) != null; }
    public boolean m_21219_() {
        if (this.m_9236_() != null && this.m_9236_().m_5776_()) return false;
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }
    /** tickEffects: each effect counts down and is removed when it runs out */
    protected void m_21217_() {
        // Expiring effects are dropped without the expiry event or attribute modifier removal that
        // Minecraft and Forge perform.
        activeEffects.values().removeIf(instance -> !instance.m_19552_(this, () -> { }));
    }

    // ---- equipment ----
    public net.minecraft.world.item.ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems.get(slot.m_20749_()) : armorItems.get(slot.m_20749_());
    }
    public void m_8061_(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        net.minecraft.world.item.ItemStack value = stack == null ? net.minecraft.world.item.ItemStack.f_41583_ : stack;
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems.set(slot.m_20749_(), value);
        else armorItems.set(slot.m_20749_(), value);
    }
    public net.minecraft.world.item.ItemStack m_21205_() { return this.m_6844_(EquipmentSlot.MAINHAND); }
    public net.minecraft.world.item.ItemStack m_21206_() { return this.m_6844_(EquipmentSlot.OFFHAND); }
    public net.minecraft.world.item.ItemStack m_21120_(net.minecraft.world.InteractionHand hand) {
        return hand == net.minecraft.world.InteractionHand.MAIN_HAND ? this.m_21205_() : this.m_21206_();
    }
    public void m_21008_(net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack) {
        this.m_8061_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    /** swing */
    public void m_6674_(net.minecraft.world.InteractionHand hand) {
        // Unlike Minecraft, a swing already under way is always restarted and the swinging hand is
        // not recorded.
        this.f_20913_ = -1;
        this.f_20911_ = true;
    }
    public float m_21324_(float partialTick) {
        float diff = this.f_20921_ - this.f_20900_;
        if (diff < 0.0F) diff++;
        return this.f_20900_ + diff * partialTick;
    }

    // ---- rotation ----
    public float m_6080_() { return f_20885_; }
    @Override
    public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }
    @Override
    public void m_5618_(float yBodyRot) { this.f_20883_ = yBodyRot; }
    public float m_6134_() { return this.m_6162_() ? 0.5F : 1.0F; }
    public boolean m_6162_() { return false; }

    // ---- ticking ----
    /** tick: LivingTickEvent may cancel it; then the base tick, effects, death or AI */
    @Override
    public void m_8119_() {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        this.f_20900_ = this.f_20921_;
        if (this.f_20916_ > 0) this.f_20916_--;
        if (this.lastHurtByMob != null && (!this.lastHurtByMob.m_6084_() || this.f_19797_ - this.lastHurtByMobTimestamp > 100)) {
            this.lastHurtByMob = null;
        }
        this.m_21217_();
        // Minecraft runs aiStep while dying and skips only the AI; here a dying entity skips
        // aiStep, so its motion stops.
        if (this.m_21224_()) {
            this.m_6153_();
        } else {
            this.m_8107_();
        }
        // The swing lasts a fixed 6 ticks here; in Minecraft, haste and mining fatigue change that
        // length.
        if (this.f_20911_ && ++this.f_20913_ >= 6) {
            this.f_20913_ = 0;
            this.f_20911_ = false;
        }
        this.f_20921_ = this.f_20911_ ? this.f_20913_ / 6.0F : 0.0F;
    }

    /** tickDeath: removed 20 ticks after dying (by the server) */
    protected void m_6153_() {
        boolean client = this.m_9236_() != null && this.m_9236_().m_5776_();
        // Minecraft's tickDeath never calls die; here an entity at zero health that has not died
        // yet dies now, for example after m_21153_(0).
        if (!this.dead && !client) this.m_6667_(this.lastDamageSource != null ? this.lastDamageSource : this.m_269291_().m_269333_(this));
        if (++this.f_20919_ >= 20 && !client && !this.m_213877_()) this.m_142687_(RemovalReason.KILLED);
    }

    /** aiStep: the entity's own movement and AI; a mob runs its goals here (see Mob.serverAiStep) */
    public void m_8107_() {
        if (this.m_9236_() != null && !this.m_9236_().m_5776_()) this.m_6140_();
        net.minecraft.world.phys.Vec3 motion = this.m_20184_();
        // Minecraft applies gravity and friction to the motion each tick; here it is applied
        // unchanged, so it never decays.
        if (motion.f_82479_ != 0.0 || motion.f_82480_ != 0.0 || motion.f_82481_ != 0.0) this.m_6478_(MoverType.SELF, motion);
    }

    /** serverAiStep */
    protected void m_6140_() { }

    // ---- save ----
    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        tag.m_128350_("Health", this.m_21223_());
        tag.m_128376_("HurtTime", (short) this.f_20916_);
        tag.m_128376_("DeathTime", (short) this.f_20919_);
        tag.m_128350_("AbsorptionAmount", this.m_6103_());
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            net.minecraft.nbt.ListTag effects = new net.minecraft.nbt.ListTag();
            for (net.minecraft.world.effect.MobEffectInstance instance : activeEffects.values()) {
                effects.add(instance.m_19555_(new net.minecraft.nbt.CompoundTag()));
            }
            tag.m_128365_("ActiveEffects", effects);
        }
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        this.m_7911_(tag.m_128457_("AbsorptionAmount"));
        // Attributes load on both sides here; Minecraft loads them only on the server.
        if (tag.m_128425_("Attributes", 9)) attributes.m_22168_(tag.m_128437_("Attributes", 10));
        if (tag.m_128425_("Health", 99)) this.m_21153_(tag.m_128457_("Health"));
        this.f_20916_ = tag.m_128448_("HurtTime");
        this.f_20919_ = tag.m_128448_("DeathTime");
        if (tag.m_128425_("ActiveEffects", 9)) {
            net.minecraft.nbt.ListTag effects = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < effects.size(); i++) {
                net.minecraft.world.effect.MobEffectInstance instance = net.minecraft.world.effect.MobEffectInstance.m_19560_(effects.m_128728_(i));
                if (instance != null) activeEffects.put(instance.m_19544_(), instance);
            }
        }
    }
}

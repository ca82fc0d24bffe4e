// Stand-in for the host API type net.minecraft.world.level.block.state.BlockBehaviour: only the members the archivist mod calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    /** properties */
    protected final net.minecraft.world.level.block.state.BlockBehaviour.Properties f_60439_;
    /** hasCollision */
    protected final boolean f_60443_;

    public BlockBehaviour(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
    }

    /** getShape: the full cube unless a block says otherwise */
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.m_83144_();
    }
    /** getCollisionShape: the shape, or nothing for a block without collision */
    public net.minecraft.world.phys.shapes.VoxelShape m_5939_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return f_60443_ ? state.m_60651_(level, pos, context) : net.minecraft.world.phys.shapes.Shapes.m_83040_();
    }
    /** getRenderShape */
    public net.minecraft.world.level.block.RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) { return net.minecraft.world.level.block.RenderShape.MODEL; }
    /** skipRendering */
    public boolean m_6104_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.state.BlockState adjacent, net.minecraft.core.Direction side) { return false; }
    /** use: nothing happens by default */
    public net.minecraft.world.InteractionResult m_6227_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return net.minecraft.world.InteractionResult.PASS;
    }
    /** attack */
    public void m_6256_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) {}
    /** entityInside */
    public void m_7892_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.Entity entity) {}
    /** updateShape: unchanged by default */
    public net.minecraft.world.level.block.state.BlockState m_7417_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.Direction direction, net.minecraft.world.level.block.state.BlockState neighbor, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.core.BlockPos neighborPos) {
        return state;
    }
    /** rotate(BlockState, Rotation): unchanged unless a block has a facing */
    public net.minecraft.world.level.block.state.BlockState m_6843_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Rotation rotation) { return state; }
    /** mirror(BlockState, Mirror) */
    public net.minecraft.world.level.block.state.BlockState m_6943_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.Mirror mirror) { return state; }
    /** getFluidState: no fluid by default */
    public net.minecraft.world.level.material.FluidState m_5888_(net.minecraft.world.level.block.state.BlockState state) {
        return net.minecraft.world.level.material.Fluids.f_76191_.m_76145_();
    }
    /**
     * getDestroyProgress: the share of the block broken per tick by a bare hand (speed 1); 0 for an
     * unbreakable block. Tool and enchantment speeds are not modelled by the stand-in.
     */
    public float m_5880_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.entity.player.Player player, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        float hardness = state.m_60800_(level, pos);
        if (hardness == -1.0F) return 0.0F;
        if (hardness == 0.0F) return 1.0F;
        // This stub uses 100 for every block that needs the correct tool, even when the player
        // holds it, and 30 for the rest. Minecraft uses 100 only when the tool is wrong and also
        // multiplies by the player's dig speed. For stone at hardness 1.5 this stub gives
        // 1/1.5/100 ≈ 0.0067, about 150 ticks. A bare hand in Minecraft matches that, but a wooden
        // pickaxe gives 2/1.5/30 ≈ 0.044, about 23 ticks.
        int divisor = f_60439_.requiresCorrectToolForDrops ? 100 : 30;
        return 1.0F / hardness / divisor;
    }
    /**
     * getDrops: the stand-in loads no loot tables, so a block drops nothing unless it says
     * otherwise (or has noLootTable anyway).
     */
    public java.util.List<net.minecraft.world.item.ItemStack> m_49635_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder builder) {
        return java.util.Collections.emptyList();
    }
    /** onPlace */
    public void m_6807_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState oldState, boolean movedByPiston) {}
    /** onRemove */
    public void m_6810_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState newState, boolean movedByPiston) {}

    public static class Properties {
        boolean hasCollision = true;
        net.minecraft.world.level.block.SoundType soundType = net.minecraft.world.level.block.SoundType.f_56742_;
        java.util.function.ToIntFunction<net.minecraft.world.level.block.state.BlockState> lightEmission = state -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        boolean noLootTable;
        net.minecraft.world.level.material.MapColor mapColor = net.minecraft.world.level.material.MapColor.f_283808_;

        private Properties() {}

        /** of */
        public static net.minecraft.world.level.block.state.BlockBehaviour.Properties m_284310_() { return new Properties(); }

        /** copy: every setting of the other block */
        public static net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60926_(net.minecraft.world.level.block.state.BlockBehaviour block) {
            Properties o = block.f_60439_;
            Properties p = new Properties();
            p.hasCollision = o.hasCollision;
            p.soundType = o.soundType;
            p.lightEmission = o.lightEmission;
            p.explosionResistance = o.explosionResistance;
            p.destroyTime = o.destroyTime;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.friction = o.friction;
            p.speedFactor = o.speedFactor;
            p.jumpFactor = o.jumpFactor;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.replaceable = o.replaceable;
            p.liquid = o.liquid;
            p.noLootTable = o.noLootTable;
            p.mapColor = o.mapColor;
            return p;
        }

        /** mapColor */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_284180_(net.minecraft.world.level.material.MapColor color) { this.mapColor = color; return this; }
        /** noCollission (also stops occlusion) */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60910_() { this.hasCollision = false; this.canOcclude = false; return this; }
        /** noOcclusion */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60955_() { this.canOcclude = false; return this; }
        /** friction */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60911_(float friction) { this.friction = friction; return this; }
        /** speedFactor */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60956_(float factor) { this.speedFactor = factor; return this; }
        /** sound */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60918_(net.minecraft.world.level.block.SoundType sound) { this.soundType = sound; return this; }
        /** lightLevel */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60953_(java.util.function.ToIntFunction<net.minecraft.world.level.block.state.BlockState> light) { this.lightEmission = light; return this; }
        /** strength(destroyTime, explosionResistance) */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }
        /** strength(both) */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        /** instabreak */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60966_() { return m_60913_(0.0F, 0.0F); }
        /** randomTicks */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60977_() { this.isRandomlyTicking = true; return this; }
        /** requiresCorrectToolForDrops */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_60999_() { this.requiresCorrectToolForDrops = true; return this; }
        /** noLootTable */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties m_222994_() { this.noLootTable = true; return this; }
        /** air: the state counts as air (the stand-in's vanilla air blocks) */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties air() { this.isAir = true; return this; }
        /** replaceable */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties replaceable() { this.replaceable = true; return this; }
        /** liquid */
        public net.minecraft.world.level.block.state.BlockBehaviour.Properties liquid() { this.liquid = true; return this; }
    }

    public static abstract class BlockStateBase extends net.minecraft.world.level.block.state.StateHolder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> {
        protected BlockStateBase(net.minecraft.world.level.block.Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract net.minecraft.world.level.block.state.BlockState m_7160_();

        private net.minecraft.world.level.block.state.BlockBehaviour.Properties props() { return f_61112_.f_60439_; }

        /** getBlock */
        public net.minecraft.world.level.block.Block m_60734_() { return f_61112_; }
        /** is(Block) */
        public boolean m_60713_(net.minecraft.world.level.block.Block block) { return f_61112_ == block; }
        /** is(TagKey) */
        public boolean m_204336_(net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> tag) { return f_61112_.m_204297_().m_203656_(tag); }
        /** isAir */
        public boolean m_60795_() { return props().isAir; }
        /** canBeReplaced */
        public boolean m_247087_() { return props().replaceable; }
        /** liquid */
        public boolean m_278721_() { return props().liquid; }
        /** isSolid: has a collision box that is not empty */
        public boolean m_280296_() {
            // In this stub any collision box that is not empty makes a state solid, once air,
            // liquid and replaceable states are ruled out. Minecraft also needs the box bounds to
            // be large on average or a full block tall, so a low, narrow box that counts as solid
            // here is not solid there.
            return !props().isAir && !props().liquid && !props().replaceable && props().hasCollision
                    && !f_61112_.m_5939_(m_7160_(), net.minecraft.world.level.EmptyBlockGetter.INSTANCE, net.minecraft.core.BlockPos.f_121853_, net.minecraft.world.phys.shapes.CollisionContext.m_82749_()).m_83281_();
        }
        /** canOcclude */
        public boolean m_60815_() { return props().canOcclude; }
        /** getDestroySpeed */
        public float m_60800_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return props().destroyTime; }
        /** getLightEmission */
        public int m_60791_() { return props().lightEmission.applyAsInt(m_7160_()); }
        /** getSoundType */
        public net.minecraft.world.level.block.SoundType m_60827_() { return props().soundType; }
        /** getFluidState */
        public net.minecraft.world.level.material.FluidState m_60819_() { return f_61112_.m_5888_(m_7160_()); }
        /** getShape(level, pos) */
        public net.minecraft.world.phys.shapes.VoxelShape m_60808_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
            return m_60651_(level, pos, net.minecraft.world.phys.shapes.CollisionContext.m_82749_());
        }
        /** getShape(level, pos, context) */
        public net.minecraft.world.phys.shapes.VoxelShape m_60651_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
            return f_61112_.m_5940_(m_7160_(), level, pos, context);
        }
        /** getCollisionShape(level, pos) */
        public net.minecraft.world.phys.shapes.VoxelShape m_60812_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
            return m_60742_(level, pos, net.minecraft.world.phys.shapes.CollisionContext.m_82749_());
        }
        /** getCollisionShape(level, pos, context) */
        public net.minecraft.world.phys.shapes.VoxelShape m_60742_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
            return f_61112_.m_5939_(m_7160_(), level, pos, context);
        }
        /**
         * This stub compares only the bounds, so an L-shaped shape whose bounds fill the cell
         * counts as a full cube here, for both the collision and solid render tests. Minecraft
         * checks that the shape itself fills the whole cube.
         */
        private static boolean isFullCube(net.minecraft.world.phys.shapes.VoxelShape shape) {
            return !shape.m_83281_() && shape.m_83215_().equals(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1));
        }
        /** isCollisionShapeFullBlock */
        public boolean m_60838_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return isFullCube(m_60812_(level, pos)); }
        /** isSolidRender: an occluding full cube */
        public boolean m_60804_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return props().canOcclude && isFullCube(m_60808_(level, pos)); }
        /** isFaceSturdy: the collision shape covers the whole face */
        public boolean m_60783_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) {
            net.minecraft.world.phys.shapes.VoxelShape shape = m_60812_(level, pos);
            // In this stub a face counts only when a single box from the list spans both other
            // axes and reaches that side. Minecraft tests the face of the whole support shape, so
            // a face filled only by two boxes together is sturdy there but not here.
            for (net.minecraft.world.phys.AABB b : shape.m_83299_()) {
                boolean coversFace = switch (direction.m_122434_()) {
                    case X -> b.f_82289_ <= 0 && b.f_82292_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1 && (direction.m_122429_() > 0 ? b.f_82291_ >= 1 : b.f_82288_ <= 0);
                    case Y -> b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1 && (direction.m_122430_() > 0 ? b.f_82292_ >= 1 : b.f_82289_ <= 0);
                    case Z -> b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1 && (direction.m_122431_() > 0 ? b.f_82293_ >= 1 : b.f_82290_ <= 0);
                };
                if (coversFace) return true;
            }
            return false;
        }
        /** rotate(Rotation) */
        public net.minecraft.world.level.block.state.BlockState m_60717_(net.minecraft.world.level.block.Rotation rotation) { return f_61112_.m_6843_(m_7160_(), rotation); }
        /** mirror(Mirror) */
        public net.minecraft.world.level.block.state.BlockState m_60715_(net.minecraft.world.level.block.Mirror mirror) { return f_61112_.m_6943_(m_7160_(), mirror); }
        /** use */
        public net.minecraft.world.InteractionResult m_60664_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
            return f_61112_.m_6227_(m_7160_(), level, hit.m_82425_(), player, hand, hit);
        }
        /** attack */
        public void m_60686_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) { f_61112_.m_6256_(m_7160_(), level, pos, player); }
        /** entityInside */
        public void m_60682_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.Entity entity) { f_61112_.m_7892_(m_7160_(), level, pos, entity); }
        /** getDestroyProgress */
        public float m_60625_(net.minecraft.world.entity.player.Player player, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return f_61112_.m_5880_(m_7160_(), player, level, pos); }
        /** updateShape */
        public net.minecraft.world.level.block.state.BlockState m_60728_(net.minecraft.core.Direction direction, net.minecraft.world.level.block.state.BlockState neighbor, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.core.BlockPos neighborPos) {
            return f_61112_.m_7417_(m_7160_(), direction, neighbor, level, pos, neighborPos);
        }
        /** hasBlockEntity */
        public boolean m_155947_() { return f_61112_ instanceof net.minecraft.world.level.block.EntityBlock; }
    }
}

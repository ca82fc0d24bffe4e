/*
 * Defines a block backed by a NetherReactorCoreBlockEntity, whose three-valued STATE property
 * governs how it reacts to players. The default state has STATE set to BLOCK. While STATE is not
 * FINISHED, m_6256_ forwards server-side ServerPlayer input to the block entity's hit method with
 * a fixed amount, and m_5880_ returns 0. Once FINISHED, m_6256_ does nothing and m_5880_ defers to
 * the superclass. Ticking goes through NetherReactorCoreBlockEntity.serverTick, paired with the
 * registered NETHER_REACTOR_CORE_BE type.
 */
package com.valmeria.archivist.blocks;

import com.valmeria.archivist.RegistryHub;
import com.valmeria.archivist.events.old_nether.NetherReactorCoreBlockEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;

public class NetherReactorCoreBlock extends BaseEntityBlock {

    /**
     * Each value serialises through m_7912_ to the lower-case string given here, so renaming a
     * string changes the stored text form of that value.
     */
    public enum ReactorState implements StringRepresentable {
        BLOCK("block"),
        INITIALIZED("initialized"),
        FINISHED("finished");

        private final String name;

        ReactorState(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return this.name;
        }
    }

    /**
     * Added to the state definition in m_7926_, so every state of this block carries exactly one
     * of the three ReactorState values.
     */
    public static final EnumProperty<ReactorState> STATE = EnumProperty.m_61587_("state",
            ReactorState.class);

    /**
     * The amount passed to the block entity's hit method on each qualifying player interaction.
     */
    private static final int HIT_DAMAGE = 6;

    public NetherReactorCoreBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60999_()
                .m_60913_(3.0f, 6.0f)
                .m_60918_(SoundType.f_56742_));
        // The default state built from f_49792_ has STATE set to BLOCK, the first of the three
        // stages.
        m_49959_(this.f_49792_.m_61090_().m_61124_(STATE, ReactorState.BLOCK));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(STATE);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {

        // Returns three of one item and six of another regardless of STATE or the loot parameters.
        // List.of gives an unmodifiable list, so callers cannot add to it in place.
        return List.of(
                new ItemStack(Items.f_42415_,3),
                new ItemStack(Items.f_42416_,6)
        );
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each call creates a new block entity holding the position and state passed in.
        return new NetherReactorCoreBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Returns INVISIBLE for every state, so no block model is rendered for this block.
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                    BlockEntityType<T> type) {
        // The lambda casts the entity to NetherReactorCoreBlockEntity, so it relies on being used
        // only for the registered type paired with it here.
        return m_152132_(type, RegistryHub.NETHER_REACTOR_CORE_BE.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> NetherReactorCoreBlockEntity
                        .serverTick(tickLevel, tickPos, tickState, (NetherReactorCoreBlockEntity) blockEntity));
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {

        // Returns at once when f_46443_ is true, so the hit is handled only where it is false.
        if (level.f_46443_) return;

        // A FINISHED core ignores the interaction and never reaches the block entity.
        if (state.m_61143_(STATE) == ReactorState.FINISHED) {
            return;
        }

        // Only ServerPlayer instances reach the block entity, and the hit is skipped if the entity
        // at pos is missing or of another type. No branch calls super.
        if (player instanceof ServerPlayer serverPlayer) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof NetherReactorCoreBlockEntity reactorCore) {
                reactorCore.hit(serverPlayer, HIT_DAMAGE);
            }
            return;
        }
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {

        // Only a FINISHED core uses the inherited value; in BLOCK and INITIALIZED the method
        // returns 0 for every player.
        if (state.m_61143_(STATE) == ReactorState.FINISHED) {
            return super.m_5880_(state, player, level, pos);
        }

        return 0.0f;
    }
}

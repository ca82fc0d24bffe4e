// Stand-in for the host API type net.minecraft.nbt.NbtUtils: only the members the archivist mod calls.
package net.minecraft.nbt;

public class NbtUtils {
    private NbtUtils() {}

    /** readBlockState: {"Name": id, "Properties": {...}}; air when the block is unknown, unknown property values are left at the default */
    public static net.minecraft.world.level.block.state.BlockState m_247651_(net.minecraft.core.HolderGetter<net.minecraft.world.level.block.Block> blocks, net.minecraft.nbt.CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        // An unparsable name gives air here, while Minecraft builds the id directly and throws on
        // an invalid name.
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(tag.m_128461_("Name"));
        if (id == null) return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        java.util.Optional<net.minecraft.core.Holder.Reference<net.minecraft.world.level.block.Block>> holder =
                blocks.m_254902_(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256747_, id));
        if (holder.isEmpty()) return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        net.minecraft.world.level.block.Block block = holder.get().m_203334_();
        net.minecraft.world.level.block.state.BlockState state = block.m_49966_();
        if (tag.m_128425_("Properties", 10)) {
            net.minecraft.nbt.CompoundTag props = tag.m_128469_("Properties");
            net.minecraft.world.level.block.state.StateDefinition<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> def = block.m_49965_();
            for (String key : props.m_128431_()) {
                net.minecraft.world.level.block.state.properties.Property<?> property = def.m_61081_(key);
                if (property != null) state = setValue(state, property, props.m_128461_(key));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> net.minecraft.world.level.block.state.BlockState setValue(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.block.state.properties.Property<T> property, String value) {
        java.util.Optional<T> parsed = property.m_6215_(value);
        // An unparsable property value is skipped silently here, while Minecraft's helper also
        // logs a warning.
        return parsed.isPresent() ? state.m_61124_(property, parsed.get()) : state;
    }

    /** writeBlockState */
    public static net.minecraft.nbt.CompoundTag m_129202_(net.minecraft.world.level.block.state.BlockState state) {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        tag.m_128359_("Name", id == null ? "minecraft:air" : id.toString());
        if (!state.m_61148_().isEmpty()) {
            net.minecraft.nbt.CompoundTag props = new net.minecraft.nbt.CompoundTag();
            for (java.util.Map.Entry<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
                props.m_128359_(e.getKey().m_61708_(), name(e.getKey(), e.getValue()));
            }
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(net.minecraft.world.level.block.state.properties.Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }


}

// Stand-in for the host API type net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate: only the members the archivist mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** A saved structure (the .nbt format): its size, its blocks (with block entity data) and its entities. */
public class StructureTemplate {
    private final java.util.List<StructureBlockInfo> blocks = new java.util.ArrayList<>();
    private final java.util.List<StructureEntityInfo> entities = new java.util.ArrayList<>();
    private net.minecraft.core.Vec3i size = net.minecraft.core.Vec3i.f_123288_;
    private String author = "?";

    public StructureTemplate() {}

    /** getSize */
    public net.minecraft.core.Vec3i m_163801_() { return size; }

    /** getSize(rotation): x and z swap for a quarter turn */
    public net.minecraft.core.Vec3i m_163808_(net.minecraft.world.level.block.Rotation rotation) {
        switch (rotation) {
            case COUNTERCLOCKWISE_90:
            case CLOCKWISE_90:
                return new net.minecraft.core.Vec3i(size.m_123343_(), size.m_123342_(), size.m_123341_());
            default:
                return size;
        }
    }

    /** transform: a template-relative position mirrored and rotated around the pivot */
    public static net.minecraft.core.BlockPos m_74593_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Mirror mirror, net.minecraft.world.level.block.Rotation rotation, net.minecraft.core.BlockPos pivot) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT: z = -z; break;
            case FRONT_BACK: x = -x; break;
            default: mirrored = false;
        }
        int px = pivot.m_123341_(), pz = pivot.m_123343_();
        switch (rotation) {
            case COUNTERCLOCKWISE_90: return new net.minecraft.core.BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90: return new net.minecraft.core.BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180: return new net.minecraft.core.BlockPos(px + px - x, y, pz + pz - z);
            default: return mirrored ? new net.minecraft.core.BlockPos(x, y, z) : pos;
        }
    }

    /** calculateRelativePosition */
    public static net.minecraft.core.BlockPos m_74563_(net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings, net.minecraft.core.BlockPos pos) {
        return m_74593_(pos, settings.m_74401_(), settings.m_74404_(), settings.m_74407_());
    }

    /** filterBlocks: the template's blocks of that kind, at their world positions for this placement */
    public java.util.List<StructureBlockInfo> m_74603_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings, net.minecraft.world.level.block.Block block) {
        java.util.List<StructureBlockInfo> out = new java.util.ArrayList<>();
        for (StructureBlockInfo info : blocks) {
            if (!info.f_74676_().m_60713_(block)) continue;
            // Unlike the game, the state keeps its rotation and the settings' bounding box does
            // not limit the result.
            out.add(new StructureBlockInfo(m_74563_(settings, info.f_74675_()).m_121955_(pos), info.f_74676_(), info.f_74677_()));
        }
        return out;
    }

    /** placeInWorld: writes the blocks (after the processors), their block entity data and, unless ignored, the entities; false when empty */
    public boolean m_230328_(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.core.BlockPos processorPos,
                             net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings, net.minecraft.util.RandomSource random, int flags) {
        // Unlike the game, a size below one on any axis does not stop placement here.
        if (blocks.isEmpty() && (settings.m_74408_() || entities.isEmpty())) return false;
        for (StructureBlockInfo info : blocks) {
            StructureBlockInfo placed = new StructureBlockInfo(m_74563_(settings, info.f_74675_()).m_121955_(pos), info.f_74676_(), info.f_74677_());
            for (net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor p : settings.m_74411_()) {
                if (placed == null) break;
                placed = p.m_7382_(level, pos, processorPos, info, placed, settings);
            }
            if (placed == null) continue;
            net.minecraft.world.level.block.state.BlockState state = placed.f_74676_().m_60715_(settings.m_74401_()).m_60717_(settings.m_74404_());
            // The game goes on only when setBlock reports a change; here an unchanged matching
            // block also gets its data.
            if (!level.m_7731_(placed.f_74675_(), state, flags) && !level.m_8055_(placed.f_74675_()).equals(state)) continue;
            if (placed.f_74677_() != null) {
                net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(placed.f_74675_());
                if (be != null) {
                    // The game first clears the old block entity and adds a loot table seed; here
                    // the saved data loads as is.
                    net.minecraft.nbt.CompoundTag tag = placed.f_74677_().m_6426_();
                    tag.m_128405_("x", placed.f_74675_().m_123341_());
                    tag.m_128405_("y", placed.f_74675_().m_123342_());
                    tag.m_128405_("z", placed.f_74675_().m_123343_());
                    be.m_142466_(tag);
                }
            }
        }
        if (!settings.m_74408_()) {
            net.minecraft.server.level.ServerLevel serverLevel = level.m_6018_();
            for (StructureEntityInfo e : entities) {
                net.minecraft.core.BlockPos bp = m_74563_(settings, e.f_74684_()).m_121955_(pos);
                net.minecraft.world.phys.Vec3 rel = e.f_74683_();
                net.minecraft.core.BlockPos turned = m_74593_(new net.minecraft.core.BlockPos((int) Math.floor(rel.f_82479_), (int) Math.floor(rel.f_82480_), (int) Math.floor(rel.f_82481_)), settings.m_74401_(), settings.m_74404_(), settings.m_74407_());
                // Only the whole-block part is turned and the fraction is added back unchanged;
                // the game turns the exact position, so x 0.25 turned 180 degrees around pivot 0
                // lands at 0.75 there but 0.25 here.
                double fx = rel.f_82479_ - Math.floor(rel.f_82479_), fz = rel.f_82481_ - Math.floor(rel.f_82481_);
                double wx = turned.m_123341_() + fx + pos.m_123341_(), wy = rel.f_82480_ + pos.m_123342_(), wz = turned.m_123343_() + fz + pos.m_123343_();
                net.minecraft.world.entity.EntityType.m_20642_(e.f_74685_().m_6426_(), serverLevel).ifPresent(entity -> {
                    // The entity keeps its saved yaw; the game turns it with the placement's
                    // rotation and mirror.
                    entity.m_7678_(wx, wy, wz, entity.m_146908_(), entity.m_146909_());
                    level.m_47958_(entity);
                });
            }
        }
        return true;
    }

    /** load: reads the .nbt form (size, palette, blocks with state index and nbt, entities) */
    public void m_248061_(net.minecraft.core.HolderGetter<net.minecraft.world.level.block.Block> blockLookup, net.minecraft.nbt.CompoundTag tag) {
        blocks.clear();
        entities.clear();
        net.minecraft.nbt.ListTag sizeTag = tag.m_128437_("size", 3);
        size = new net.minecraft.core.Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2));
        // Only the first palette is read; the game keeps all and picks one per placement.
        net.minecraft.nbt.ListTag paletteTag = tag.m_128425_("palettes", 9) ? tag.m_128437_("palettes", 9).m_128744_(0) : tag.m_128437_("palette", 10);
        java.util.List<net.minecraft.world.level.block.state.BlockState> palette = new java.util.ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(net.minecraft.nbt.NbtUtils.m_247651_(blockLookup, paletteTag.m_128728_(i)));
        net.minecraft.nbt.ListTag blockTags = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blockTags.size(); i++) {
            net.minecraft.nbt.CompoundTag b = blockTags.m_128728_(i);
            net.minecraft.nbt.ListTag p = b.m_128437_("pos", 3);
            int index = b.m_128451_("state");
            net.minecraft.world.level.block.state.BlockState state = index >= 0 && index < palette.size() ? palette.get(index) : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
            // Blocks keep their file order; the game sorts them by y, then x, then z.
            blocks.add(new StructureBlockInfo(new net.minecraft.core.BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)), state,
                    b.m_128441_("nbt") ? b.m_128469_("nbt") : null));
        }
        net.minecraft.nbt.ListTag entityTags = tag.m_128437_("entities", 10);
        for (int i = 0; i < entityTags.size(); i++) {
            net.minecraft.nbt.CompoundTag e = entityTags.m_128728_(i);
            net.minecraft.nbt.ListTag p = e.m_128437_("pos", 6);
            net.minecraft.nbt.ListTag bp = e.m_128437_("blockPos", 3);
            if (e.m_128441_("nbt")) {
                entities.add(new StructureEntityInfo(new net.minecraft.world.phys.Vec3(p.m_128772_(0), p.m_128772_(1), p.m_128772_(2)),
                        new net.minecraft.core.BlockPos(bp.m_128763_(0), bp.m_128763_(1), bp.m_128763_(2)), e.m_128469_("nbt")));
            }
        }
        if (tag.m_128425_("author", 8)) author = tag.m_128461_("author");
    }

    /** save: writes the .nbt form */
    public net.minecraft.nbt.CompoundTag m_74618_(net.minecraft.nbt.CompoundTag tag) {
        java.util.List<net.minecraft.world.level.block.state.BlockState> palette = new java.util.ArrayList<>();
        net.minecraft.nbt.ListTag blockTags = new net.minecraft.nbt.ListTag();
        for (StructureBlockInfo info : blocks) {
            int index = palette.indexOf(info.f_74676_());
            if (index < 0) {
                palette.add(info.f_74676_());
                index = palette.size() - 1;
            }
            net.minecraft.nbt.CompoundTag b = new net.minecraft.nbt.CompoundTag();
            b.m_128365_("pos", ints(info.f_74675_().m_123341_(), info.f_74675_().m_123342_(), info.f_74675_().m_123343_()));
            b.m_128405_("state", index);
            if (info.f_74677_() != null) b.m_128365_("nbt", info.f_74677_());
            blockTags.add(b);
        }
        net.minecraft.nbt.ListTag paletteTag = new net.minecraft.nbt.ListTag();
        for (net.minecraft.world.level.block.state.BlockState s : palette) paletteTag.add(net.minecraft.nbt.NbtUtils.m_129202_(s));
        net.minecraft.nbt.ListTag entityTags = new net.minecraft.nbt.ListTag();
        for (StructureEntityInfo e : entities) {
            net.minecraft.nbt.CompoundTag et = new net.minecraft.nbt.CompoundTag();
            net.minecraft.nbt.ListTag p = new net.minecraft.nbt.ListTag();
            p.add(net.minecraft.nbt.DoubleTag.m_128500_(e.f_74683_().f_82479_));
            p.add(net.minecraft.nbt.DoubleTag.m_128500_(e.f_74683_().f_82480_));
            p.add(net.minecraft.nbt.DoubleTag.m_128500_(e.f_74683_().f_82481_));
            et.m_128365_("pos", p);
            et.m_128365_("blockPos", ints(e.f_74684_().m_123341_(), e.f_74684_().m_123342_(), e.f_74684_().m_123343_()));
            et.m_128365_("nbt", e.f_74685_().m_6426_());
            entityTags.add(et);
        }
        tag.m_128365_("blocks", blockTags);
        tag.m_128365_("palette", paletteTag);
        tag.m_128365_("entities", entityTags);
        tag.m_128365_("size", ints(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        tag.m_128359_("author", author);
        // A fixed data version is written here; the game writes that of the running version.
        tag.m_128405_("DataVersion", 3465);
        return tag;
    }

    private static net.minecraft.nbt.ListTag ints(int... values) {
        net.minecraft.nbt.ListTag l = new net.minecraft.nbt.ListTag();
        for (int v : values) l.add(net.minecraft.nbt.IntTag.m_128679_(v));
        return l;
    }

    /** A block of the template: its position, state and block entity data (or null). */
    public record StructureBlockInfo(net.minecraft.core.BlockPos f_74675_, net.minecraft.world.level.block.state.BlockState f_74676_, net.minecraft.nbt.CompoundTag f_74677_) {}

    /** An entity of the template: its exact position, block position and saved data. */
    public record StructureEntityInfo(net.minecraft.world.phys.Vec3 f_74683_, net.minecraft.core.BlockPos f_74684_, net.minecraft.nbt.CompoundTag f_74685_) {}
}

// Stand-in for the host API type net.minecraft.world.level.block.Blocks: only the members the archivist mod calls.
package net.minecraft.world.level.block;

/**
 * The vanilla blocks the mod names, each registered in BuiltInRegistries.f_256975_ under its id with
 * the strength, sound, light and shape settings of the game, plus the block tags the mod tests
 * for the blocks defined here.
 */
public class Blocks {
    private Blocks() {}

    private static Block register(String id, Block block) {
        return net.minecraft.core.Registry.m_122965_(net.minecraft.core.registries.BuiltInRegistries.f_256975_, new net.minecraft.resources.ResourceLocation(id), block);
    }

    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties of() { return net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_(); }

    private static int light(int level) { return level; }

    public static final Block f_50016_ = register("air", new AirBlock(of().air().replaceable().m_60910_().m_222994_()));
    public static final Block f_50069_ = register("stone", new Block(of().m_284180_(net.minecraft.world.level.material.MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_152550_ = register("deepslate", new RotatedPillarBlock(of().m_284180_(net.minecraft.world.level.material.MapColor.f_283947_).m_60999_().m_60913_(3.0F, 6.0F)));
    /**
     * Grass is a plain Block here, so it neither spreads nor takes bone meal, unlike the game's
     * GrassBlock.
     */
    public static final Block f_50440_ = register("grass_block", new Block(of().m_284180_(net.minecraft.world.level.material.MapColor.f_283784_).m_60977_().m_60978_(0.6F).m_60918_(SoundType.f_56740_)));
    public static final Block f_50493_ = register("dirt", new Block(of().m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(of().m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_152549_ = register("rooted_dirt", new Block(of().m_60978_(0.5F).m_60918_(SoundType.f_56739_)));
    public static final Block f_50652_ = register("cobblestone", new Block(of().m_60999_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50705_ = register("oak_planks", new Block(of().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50752_ = register("bedrock", new Block(of().m_60913_(-1.0F, 3600000.0F).m_222994_()));
    public static final Block f_49990_ = register("water", new LiquidBlock(net.minecraft.world.level.material.Fluids.f_76193_, of().replaceable().liquid().m_60910_().m_60978_(100.0F).m_222994_()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(net.minecraft.world.level.material.Fluids.f_76195_, of().replaceable().liquid().m_60910_().m_60977_().m_60978_(100.0F).m_60953_(s -> light(15)).m_222994_()));
    /**
     * Gravel is a plain Block here, so it never falls, unlike the game's GravelBlock.
     */
    public static final Block f_49994_ = register("gravel", new Block(of().m_60978_(0.6F).m_60918_(SoundType.f_56739_)));
    public static final Block f_49996_ = register("iron_ore", new Block(of().m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_49997_ = register("coal_ore", new Block(of().m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_49998_ = register("nether_gold_ore", new Block(of().m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_50331_ = register("nether_quartz_ore", new Block(of().m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block f_49999_ = register("oak_log", new RotatedPillarBlock(of().m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50050_ = register("oak_leaves", new LeavesBlock(of().m_60978_(0.2F).m_60977_().m_60918_(SoundType.f_56740_).m_60955_()));
    public static final Block f_50074_ = register("gold_block", new Block(of().m_60999_().m_60913_(3.0F, 6.0F)));
    public static final Block f_50076_ = register("bricks", new Block(of().m_60999_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50078_ = register("bookshelf", new Block(of().m_60978_(1.5F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(of().m_60999_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50080_ = register("obsidian", new Block(of().m_60999_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_50723_ = register("crying_obsidian", new Block(of().m_60999_().m_60913_(50.0F, 1200.0F).m_60953_(s -> light(10))));
    public static final Block f_220863_ = register("reinforced_deepslate", new Block(of().m_60913_(55.0F, 1200.0F)));
    public static final Block f_50081_ = register("torch", new TorchBlock(of().m_60910_().m_60966_().m_60953_(s -> light(14)).m_60918_(SoundType.f_56736_)));
    public static final Block f_50082_ = register("wall_torch", new WallTorchBlock(of().m_60910_().m_60966_().m_60953_(s -> light(14)).m_60918_(SoundType.f_56736_)));
    public static final Block f_50139_ = register("soul_torch", new TorchBlock(of().m_60910_().m_60966_().m_60953_(s -> light(10)).m_60918_(SoundType.f_56736_)));
    public static final Block f_50140_ = register("soul_wall_torch", new WallTorchBlock(of().m_60910_().m_60966_().m_60953_(s -> light(10)).m_60918_(SoundType.f_56736_)));
    public static final Block f_50174_ = register("redstone_torch", new TorchBlock(of().m_60910_().m_60966_().m_60953_(s -> light(7)).m_60918_(SoundType.f_56736_)));
    /**
     * Fire and soul fire are plain Blocks here, so they neither burn anything nor go out, unlike
     * the game's FireBlock and SoulFireBlock.
     */
    public static final Block f_50083_ = register("fire", new Block(of().replaceable().m_60910_().m_60966_().m_60953_(s -> light(15)).m_60918_(SoundType.f_56745_).m_222994_()));
    public static final Block f_50084_ = register("soul_fire", new Block(of().replaceable().m_60910_().m_60966_().m_60953_(s -> light(10)).m_60918_(SoundType.f_56745_).m_222994_()));
    public static final Block f_50086_ = register("oak_stairs", new StairBlock(f_50705_::m_49966_, net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_(f_50705_)));
    public static final Block f_50157_ = register("cobblestone_stairs", new StairBlock(f_50652_::m_49966_, net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_(f_50652_)));
    public static final Block f_50127_ = register("snow_block", new Block(of().m_60999_().m_60978_(0.2F).m_60918_(SoundType.f_56745_)));
    public static final Block f_50134_ = register("netherrack", new Block(of().m_60999_().m_60978_(0.4F)));
    public static final Block f_50699_ = register("crimson_nylium", new Block(of().m_60999_().m_60978_(0.4F).m_60977_()));
    public static final Block f_50154_ = register("oak_door", new DoorBlock(of().m_60978_(3.0F).m_60955_().m_60918_(SoundType.f_56736_)));
    public static final Block f_50185_ = register("glass_pane", new IronBarsBlock(of().m_60978_(0.3F).m_60918_(SoundType.f_56744_).m_60955_()));
    /**
     * The end portal is a plain Block here and moves no entity anywhere, unlike the game's
     * EndPortalBlock.
     */
    public static final Block f_50257_ = register("end_portal", new Block(of().m_60910_().m_60953_(s -> light(15)).m_60913_(-1.0F, 3600000.0F).m_222994_()));
    public static final Block f_50677_ = register("structure_block", new Block(of().m_60999_().m_60913_(-1.0F, 3600000.0F).m_222994_()));
    public static final Block f_50018_ = register("red_bed", new BedBlock("red", of().m_60978_(0.2F).m_60918_(SoundType.f_56736_).m_60955_()));
    // The two blocks below are named from how the mod uses them (a tree log in the sky dimension, a
    // plant set on soil); the vanilla id behind each field name is not certain.
    public static final Block f_50283_ = register("quartz_pillar", new RotatedPillarBlock(of().m_60999_().m_60978_(0.8F)));
    public static final Block f_50746_ = register("poppy", new Block(of().replaceable().m_60910_().m_60966_().m_60918_(SoundType.f_56740_)));

    // Blocks the mod names only by id (the mansion layout's palette, the villllage lampposts, the pyramid chest): registered, no field.
    static {
        Block darkOakPlanks = register("dark_oak_planks", new Block(of().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
        register("birch_planks", new Block(of().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
        register("dark_oak_log", new RotatedPillarBlock(of().m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
        register("dark_oak_stairs", new StairBlock(darkOakPlanks::m_49966_, net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_(darkOakPlanks)));
        // The lantern, carpet, fence and wall are plain Blocks with no state properties, unlike
        // the game's LanternBlock, CarpetBlock, FenceBlock and WallBlock. So no hanging,
        // waterlogged or side-connection value exists on them.
        register("lantern", new Block(of().m_60999_().m_60978_(3.5F).m_60953_(s -> light(15)).m_60955_()));
        register("red_carpet", new Block(of().m_60978_(0.1F).m_60918_(SoundType.f_56745_)));
        register("oak_fence", new Block(of().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
        register("cobblestone_wall", new Block(of().m_60999_().m_60913_(2.0F, 6.0F)));
        register("chest", new ChestBlock(of().m_60978_(2.5F).m_60918_(SoundType.f_56736_)));
    }

    static {
        net.minecraft.core.MappedRegistry<Block> blocks = (net.minecraft.core.MappedRegistry<Block>) net.minecraft.core.registries.BuiltInRegistries.f_256975_;
        // Each tag holds only the blocks listed here, whereas the game's tags for these keys hold
        // many more.
        blocks.bindTag(net.minecraft.tags.BlockTags.f_13106_, java.util.List.of(f_49999_));
        blocks.bindTag(net.minecraft.tags.BlockTags.f_13090_, java.util.List.of(f_50705_));
        blocks.bindTag(net.minecraft.tags.BlockTags.f_13096_, java.util.List.of(f_50086_));
        blocks.bindTag(net.minecraft.tags.BlockTags.f_13061_, java.util.List.of(f_50069_, f_152550_));
    }
}

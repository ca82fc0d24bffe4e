/*
 * Declares every block of the archivist namespace as a lazy supplier on one DeferredRegister and
 * exposes a RegistryObject handle for each. Most entries reuse a vanilla block's properties
 * through m_60926_, a few build their own in a dedicated class, and the teleporters pair a base
 * property set with a dimensionreg level key. No block exists until register(bus) has hooked
 * BLOCKS into the event bus and the registry event has run the suppliers.
 */
package com.valmeria.archivist.blocks;

import com.valmeria.archivist.blocks.separateones.dogtoothblock;
import com.valmeria.archivist.blocks.separateones.oldnetherboundary;
import com.valmeria.archivist.blocks.separateones.staticlavablock;
import com.valmeria.archivist.blocks.walkporter;
import com.valmeria.archivist.blocks.wallporter;
import com.valmeria.archivist.dimension.dimensionreg;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class blockreg {
    /**
     * Entries become archivist:<name>. Registering the same name twice on this register throws.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "archivist");

    /**
     * The only entry built as a RotatedPillarBlock; the rest use Block or a dedicated subclass.
     */
    public static final RegistryObject<Block> LOG_4K = BLOCKS.register("log_4kb",
            () -> new RotatedPillarBlock(Block.Properties.m_60926_(Blocks.f_49999_)));

    public static final RegistryObject<Block> LEAVES_4K = BLOCKS.register("leaves_4kb",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50050_)));

    public static final RegistryObject<Block> GRASS_BLOCK_4K = BLOCKS.register("grass_4kb",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50440_)));

    public static final RegistryObject<Block> BRICKS_4K = BLOCKS.register("bricks_4kb",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50076_)));

    public static final RegistryObject<Block> DIRT_4K = BLOCKS.register("dirt_4kb",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50493_)));

    public static final RegistryObject<Block> STONE_4K = BLOCKS.register("stone_4kb",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50069_)));

    /**
     * The m_60953_ function returns 15 for every state. staticlavablock passes the same kind of
     * function, while walkporter replaces its own with one returning 7.
     */
    public static final RegistryObject<Block> XOR_BLOCK = BLOCKS.register("xor_block",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50080_).m_60953_((state) -> 15)));

    /**
     * Passed by constructor reference because staticlavablock and dogtoothblock build their
     * properties in their no-argument constructors.
     */
    public static final RegistryObject<Block> STATIC_LAVA_BLOCK = BLOCKS.register("static_lava_block",
            staticlavablock::new);

    public static final RegistryObject<Block> DOGTOOTH = BLOCKS.register("dogtooth",
            dogtoothblock::new);

    /* walk-in teleporters, each with a fixed destination */

    public static final RegistryObject<Block> TELEPORTER_TO_LIBRARY = BLOCKS.register("teleporter_to_library",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.LIBRARY));

    /**
     * walkporter's constructor chains its own m_60913_, m_222994_ and m_60953_ onto the properties
     * it receives, so those three settings come from walkporter and not from here.
     */
    public static final RegistryObject<Block> TELEPORTER_TO_OLD_NETHER = BLOCKS.register("teleporter_to_old_nether",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.OLD_NETHER));

    public static final RegistryObject<Block> TELEPORTER_TO_MANSION = BLOCKS.register("teleporter_to_mansion",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.MANSION_DIM));

    public static final RegistryObject<Block> TELEPORTER_TO_LABYRINTH = BLOCKS.register("teleporter_to_labyrinth",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.LABYRINTH_LEVEL));

    public static final RegistryObject<Block> TELEPORTER_TO_M4KB = BLOCKS.register("teleporter_to_m4kb",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.M4KB_WORLD));

    public static final RegistryObject<Block> TELEPORTER_TO_XOR = BLOCKS.register("teleporter_to_xor",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.XOR_WORLD));

    /**
     * ECHO_CHAMBER_KEY is also used by BOUNDARY_TO_ECHO_CHAMBER, so both blocks lead to the same
     * level and share walkporter's 20-tick stamp.
     */
    public static final RegistryObject<Block> TELEPORTER_TO_ECHO_CHAMBER = BLOCKS.register("teleporter_to_echo_chamber",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.ECHO_CHAMBER_KEY));

    public static final RegistryObject<Block> TELEPORTER_TO_VILLLLAGE = BLOCKS.register("teleporter_to_villllage",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.VILLLLAGE));

    public static final RegistryObject<Block> TELEPORTER_TO_NEVERFORGETYOU = BLOCKS.register("teleporter_to_neverforgetyou",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.NEVERFORGETYOU));

    /**
     * JAVA_FAR_LANDS is shared in the same way with BOUNDARY_TO_FAR_LANDS.
     */
    public static final RegistryObject<Block> TELEPORTER_TO_FAR_LANDS = BLOCKS.register("teleporter_to_far_lands",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.JAVA_FAR_LANDS));

    public static final RegistryObject<Block> TELEPORTER_TO_BEDROCK_FAR_LANDS = BLOCKS.register("teleporter_to_bedrock_far_lands",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.BEDROCK_FAR_LANDS));

    /**
     * The key, not the registry name, decides where the player lands, and here the key is
     * CHILDHOOD_HOME.
     */
    public static final RegistryObject<Block> TELEPORTER_TO_VOID = BLOCKS.register("teleporter_to_void",
            () -> new walkporter(Block.Properties.m_60926_(Blocks.f_50080_), dimensionreg.CHILDHOOD_HOME));

    /* old nether blocks */

    public static final RegistryObject<Block> OLD_NETHER_GOLD_ORE = BLOCKS.register("old_nether_gold_ore",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_49998_)));

    public static final RegistryObject<Block> OLD_NETHER_QUARTZ_ORE = BLOCKS.register("old_nether_quartz_ore",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50331_)));

    public static final RegistryObject<Block> OLD_NETHERRACK = BLOCKS.register("old_netherrack",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50134_)));

    public static final RegistryObject<Block> OLD_CRIMSON_NYLIUM = BLOCKS.register("old_crimson_nylium",
            () -> new Block(Block.Properties.m_60926_(Blocks.f_50699_)));

    /**
     * Unlike the wallporter entries that follow, this block has no fixed key. It asks
     * oldnethersurvival for a destination each time it is touched.
     */
    public static final RegistryObject<Block> OLD_NETHER_BOUNDARY = BLOCKS.register("old_nether_boundary",
            () -> new oldnetherboundary(Block.Properties.m_60926_(Blocks.f_50080_).m_60955_()));

    // invisible boundary that sends the player to the echo chamber
    public static final RegistryObject<Block> BOUNDARY_TO_ECHO_CHAMBER = BLOCKS.register("boundary_to_echo_chamber",
            () -> new wallporter(Block.Properties.m_60926_(Blocks.f_50080_).m_60955_(), dimensionreg.ECHO_CHAMBER_KEY));

    // invisible boundary that sends the player to the far lands
    public static final RegistryObject<Block> BOUNDARY_TO_FAR_LANDS = BLOCKS.register("boundary_to_far_lands",
            () -> new wallporter(Block.Properties.m_60926_(Blocks.f_50080_).m_60955_(), dimensionreg.JAVA_FAR_LANDS));

    /**
     * Must run once with the bus that fires the block registry event, before that event. Otherwise
     * every handle above stays empty.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}

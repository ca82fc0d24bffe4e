/*
 * Declares the blocks, items, creative tab, entity types, block entity type and sound events of
 * the mod "archivist" as Forge DeferredRegister entries, plus the level keys for its dimensions.
 * Each entry's supplier runs only when the matching registry event fires. Static fields initialize
 * top to bottom, so each DeferredRegister field must stay above the entries that call register on
 * it. Suppliers, though, may read fields declared later, because they run after class
 * initialization. register(IEventBus) must be called on the mod bus during mod construction, or
 * nothing queued here is registered. Static subscribers fill the creative tab and supply entity
 * attributes, the nested Commands class adds commands, and three lookup methods map dialogue
 * numbers and tags to sound entries.
 */
package com.valmeria.archivist;

import com.mojang.brigadier.CommandDispatcher;
import com.valmeria.archivist.blocks.AetherGrassBlock;
import com.valmeria.archivist.blocks.CloudBlock;
import com.valmeria.archivist.blocks.FakeBedrockBlock;
import com.valmeria.archivist.blocks.FakeGlowstoneBlock;
import com.valmeria.archivist.blocks.NetherReactorCoreBlock;
import com.valmeria.archivist.blocks.PngGrassBlock;
import com.valmeria.archivist.blocks.dogtoothblock;
import com.valmeria.archivist.blocks.staticlavablock;
import com.valmeria.archivist.blocks.wallporter;
import com.valmeria.archivist.commands.ArchivistDebugCommand;
import com.valmeria.archivist.commands.DialogueChoiceCommands;
import com.valmeria.archivist.commands.DimensionTeleportCommand;
import com.valmeria.archivist.commands.OwnerTerminalCommand;
import com.valmeria.archivist.entity.type.FriendEntity;
import com.valmeria.archivist.entity.type.PigmenEntity;
import com.valmeria.archivist.entity.type.SomehowEntity;
import com.valmeria.archivist.entity.type.StatueEntity;
import com.valmeria.archivist.entity.type.archivistdragon;
import com.valmeria.archivist.entity.type.copyentityarrow;
import com.valmeria.archivist.entity.type.copyentitycobweb;
import com.valmeria.archivist.entity.type.copyentityzombie;
import com.valmeria.archivist.entity.type.copyfriendly;
import com.valmeria.archivist.entity.type.dinnerbone;
import com.valmeria.archivist.entity.type.dogfile;
import com.valmeria.archivist.entity.type.faketeleporterdoor;
import com.valmeria.archivist.entity.type.ghostplayer;
import com.valmeria.archivist.entity.type.glorb;
import com.valmeria.archivist.entity.type.herobrine;
import com.valmeria.archivist.entity.type.himentity;
import com.valmeria.archivist.entity.type.hopeentity;
import com.valmeria.archivist.entity.type.mansionDrawing;
import com.valmeria.archivist.entity.type.tenature;
import com.valmeria.archivist.entity.type.them;
import com.valmeria.archivist.entity.type.tina;
import com.valmeria.archivist.entity.type.toastbunny;
import com.valmeria.archivist.events.old_nether.NetherReactorCoreBlockEntity;
import com.valmeria.archivist.items.AdminPanelItem;
import com.valmeria.archivist.items.AlphaFoodItem;
import com.valmeria.archivist.items.DetectorMapItem;
import com.valmeria.archivist.items.DrawingItem;
import com.valmeria.archivist.items.IronAxeArchiveItem;
import com.valmeria.archivist.items.photoitem;
import com.valmeria.archivist.network.ArchivistSyncPacket;
import com.valmeria.archivist.network.packethandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RegistryHub {

    /**
     * Created before any block field below, because each block field calls BLOCKS.register during
     * static initialization and would hit a null register if this field were moved under them.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "archivist");

    /**
     * RotatedPillarBlock carries an axis state, so this log takes its orientation from how it is
     * placed, unlike the plain Block entries that follow.
     */
    public static final RegistryObject<Block> LOG_4K =
            BLOCKS.register("log_4kb", () ->
                    new RotatedPillarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_49999_)));

    /**
     * CloudBlock builds its own Properties in its no-argument constructor, so nothing is passed
     * here.
     */
    public static final RegistryObject<Block> CLOUD_BLOCK =
            BLOCKS.register("cloud_block", () -> new CloudBlock());

    /**
     * Only the Properties come from the vanilla Blocks constant; the class is plain Block, so any
     * behavior that the source block's own class adds is not carried over to these 4kb blocks.
     */
    public static final RegistryObject<Block> LEAVES_4K =
            BLOCKS.register("leaves_4kb", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_)));

    /**
     * GRASS_BLOCK_4K and AETHER_GRASS start from the same vanilla Blocks constant; they differ
     * only in class, with AETHER_GRASS using AetherGrassBlock.
     */
    public static final RegistryObject<Block> GRASS_BLOCK_4K =
            BLOCKS.register("grass_4kb", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50440_)));

    public static final RegistryObject<Block> BRICKS_4K =
            BLOCKS.register("bricks_4kb", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50076_)));

    public static final RegistryObject<Block> DIRT_4K =
            BLOCKS.register("dirt_4kb", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50493_)));

    public static final RegistryObject<Block> STONE_4K =
            BLOCKS.register("stone_4kb", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)));


    /**
     * AetherGrassBlock receives the Properties from outside, so changing the vanilla base here
     * changes its settings without touching that class.
     */
    public static final RegistryObject<Block> AETHER_GRASS =
            BLOCKS.register("aether_grass", () ->
                    new AetherGrassBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50440_)));

    
    /**
     * Shares its vanilla base with both boundary blocks below, then adds a per-state function that
     * returns 15 for every state of the block.
     */
    public static final RegistryObject<Block> XOR_BLOCK =
            BLOCKS.register("xor_block", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)
                            .m_60953_(state -> 15)));

    /**
     * Method references work as suppliers here because these block classes have no-argument
     * constructors; each supplier runs once, when the block registry event fires.
     */
    public static final RegistryObject<Block> STATIC_LAVA_BLOCK =
            BLOCKS.register("static_lava_block", staticlavablock::new);
    public static final RegistryObject<Block> FAKE_BEDROCK =
            BLOCKS.register("fake_bedrock", FakeBedrockBlock::new);
    public static final RegistryObject<Block> AETHERPORTALSTONE =
            BLOCKS.register("aetherportalstone", FakeGlowstoneBlock::new);
    public static final RegistryObject<Block> DOGTOOTH =
            BLOCKS.register("dogtooth", dogtoothblock::new);
    public static final RegistryObject<Block> FAKE_GRASS =
            BLOCKS.register("fake_grass", PngGrassBlock::new);
    /**
     * This block is also the only valid block given to NETHER_REACTOR_CORE_BE, so that block
     * entity type can only be attached to nether_reactor_core.
     */
    public static final RegistryObject<Block> NETHER_REACTOR_CORE =
            BLOCKS.register("nether_reactor_core", NetherReactorCoreBlock::new);

    // ─────────────── Old Nether blocks ───────────────
    public static final RegistryObject<Block> OLD_NETHER_GOLD_ORE =
            BLOCKS.register("old_nether_gold_ore", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_49998_)));
    /**
     * The four old nether blocks are plain Block instances built from different vanilla bases, and
     * each has a matching BlockItem further down.
     */
    public static final RegistryObject<Block> OLD_NETHER_QUARTZ_ORE =
            BLOCKS.register("old_nether_quartz_ore", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50331_)));
    public static final RegistryObject<Block> OLD_NETHERRACK =
            BLOCKS.register("old_netherrack", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50134_)));
    public static final RegistryObject<Block> OLD_CRIMSON_NYLIUM =
            BLOCKS.register("old_crimson_nylium", () ->
                    new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50699_)));

    // ─────────────── Invisible boundaries ───────────────
    /**
     * Placed by mansionchunkgenerator at Y 76 wherever the mansion tile is empty. Touching it sends
     * the player to the echo chamber. The level keys are declared further down; the suppliers only
     * read them when the registry event fires, after class init.
     */
    public static final RegistryObject<Block> BOUNDARY_TO_ECHO_CHAMBER =
            BLOCKS.register("boundary_to_echo_chamber", () ->
                    new wallporter(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_).m_60955_(), RegistryHub.ECHO_CHAMBER_KEY));

    // Placed by bedrockfarlandschunkgenerator at Y 13; touching it sends the player to the far lands.
    public static final RegistryObject<Block> BOUNDARY_TO_FAR_LANDS =
            BLOCKS.register("boundary_to_far_lands", () ->
                    new wallporter(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_).m_60955_(), RegistryHub.JAVA_FAR_LANDS));

    /**
     * Declared before any item field and before FRIEND_SPAWN_EGG for the same initialization-order
     * reason as BLOCKS.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "archivist");

    /**
     * The creative tab register is keyed by a vanilla Registries constant rather than a
     * ForgeRegistries entry, yet it is attached to the mod bus the same way in
     * register(IEventBus).
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "archivist");

    /**
     * The tab gets a literal title and an icon supplier that builds a new ItemStack each time it
     * is asked; its contents are not set here but added by onBuildCreativeTab, which matches this
     * tab by its key.
     */
    public static final RegistryObject<CreativeModeTab> ARCHIVIST_TAB = CREATIVE_TABS.register(
            "archivist_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("Archivist"))
                    .m_257737_(() -> new ItemStack(Items.f_41999_))
                    .m_257652_()
    );

    /**
     * CLOUD_BLOCK.get() is safe inside the supplier because Forge fills the block registry before
     * the item registry; calling get() on a block entry at field initialization instead would
     * fail, since nothing is registered yet.
     */
    public static final RegistryObject<Item> CLOUD_BLOCK_ITEM =
            ITEMS.register("cloud_block", () ->
                    new BlockItem(CLOUD_BLOCK.get(), new Item.Properties()));


    /**
     * Each BlockItem registry path equals its block's path, so the item and the block share the
     * same id, for example archivist:fake_bedrock for both.
     */
    public static final RegistryObject<Item> FAKE_BEDROCK_ITEM =
            ITEMS.register("fake_bedrock", () ->
                    new BlockItem(FAKE_BEDROCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> AETHERPORTALSTONE_ITEM =
            ITEMS.register("aetherportalstone", () ->
                    new BlockItem(AETHERPORTALSTONE.get(), new Item.Properties()));

    public static final RegistryObject<Item> LOG_4K_ITEM =
            ITEMS.register("log_4kb", () ->
                    new BlockItem(LOG_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> LEAVES_4K_ITEM =
            ITEMS.register("leaves_4kb", () ->
                    new BlockItem(LEAVES_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> GRASS_4K_ITEM =
            ITEMS.register("grass_4kb", () ->
                    new BlockItem(GRASS_BLOCK_4K.get(), new Item.Properties()));


    public static final RegistryObject<Item> AETHER_GRASS_ITEM =
            ITEMS.register("aether_grass", () ->
                    new BlockItem(AETHER_GRASS.get(), new Item.Properties()));

    public static final RegistryObject<Item> BRICKS_4K_ITEM =
            ITEMS.register("bricks_4kb", () ->
                    new BlockItem(BRICKS_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> DIRT_4K_ITEM =
            ITEMS.register("dirt_4kb", () ->
                    new BlockItem(DIRT_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> STONE_4K_ITEM =
            ITEMS.register("stone_4kb", () ->
                    new BlockItem(STONE_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> XOR_BLOCK_ITEM =
            ITEMS.register("xor_block", () ->
                    new BlockItem(XOR_BLOCK.get(), new Item.Properties()));

    /**
     * Same pattern as the other BlockItems; the two boundary blocks are the only blocks declared
     * above that get no BlockItem, so they cannot be shown in the tab or held as items.
     */
    public static final RegistryObject<Item> STATIC_LAVA_ITEM =
        ITEMS.register("static_lava_block", () ->
            new BlockItem(STATIC_LAVA_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> NETHER_REACTOR_ITEM =
            ITEMS.register("nether_reactor_core", () ->
                    new BlockItem(NETHER_REACTOR_CORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> DOGTOOTH_ITEM =
            ITEMS.register("dogtooth", () ->
                    new BlockItem(DOGTOOTH.get(), new Item.Properties()));

    public static final RegistryObject<Item> FAKE_GRASS_ITEM =
            ITEMS.register("fake_grass", () ->
                    new BlockItem(FAKE_GRASS.get(), new Item.Properties()));

    public static final RegistryObject<Item> OLD_NETHER_GOLD_ORE_ITEM =
            ITEMS.register("old_nether_gold_ore", () ->
                    new BlockItem(OLD_NETHER_GOLD_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> OLD_NETHER_QUARTZ_ORE_ITEM =
            ITEMS.register("old_nether_quartz_ore", () ->
                    new BlockItem(OLD_NETHER_QUARTZ_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> OLD_NETHERRACK_ITEM =
            ITEMS.register("old_netherrack", () ->
                    new BlockItem(OLD_NETHERRACK.get(), new Item.Properties()));
    public static final RegistryObject<Item> OLD_CRIMSON_NYLIUM_ITEM =
            ITEMS.register("old_crimson_nylium", () ->
                    new BlockItem(OLD_CRIMSON_NYLIUM.get(), new Item.Properties()));

    /**
     * The effect instance lasts 100 ticks, which is 5 seconds at 20 ticks per second, at amplifier
     * 0, the first effect level.
     */
    public static final RegistryObject<Item> ALPHA_MUSHROOM_STEW =
            ITEMS.register("alpha_mushroom_stew", () -> new AlphaFoodItem(
                    "Mushroom Stew", 10, true,
                    new MobEffectInstance(MobEffects.f_19605_, 100, 0)));

    /**
     * The only one of the four alpha foods built with a null effect argument.
     */
    public static final RegistryObject<Item> ALPHA_PORKCHOP =
            ITEMS.register("alpha_porkchop", () -> new AlphaFoodItem(
                    "Porkchop", 6, true, null));

    /**
     * 200 ticks gives 10 seconds at amplifier 0.
     */
    public static final RegistryObject<Item> ALPHA_FISH =
            ITEMS.register("alpha_fish", () -> new AlphaFoodItem(
                    "Fish", 4, true,
                    new MobEffectInstance(MobEffects.f_19604_, 200, 0)));

    /**
     * 600 ticks gives 30 seconds at amplifier 0.
     */
    public static final RegistryObject<Item> ALPHA_APPLE =
            ITEMS.register("alpha_apple", () -> new AlphaFoodItem(
                    "Apple", 4, true,
                    new MobEffectInstance(MobEffects.f_19617_, 600, 0)));

    /**
     * The three drawings differ only in the second argument ("1", "2", "3") and in the texture
     * path, which follows the pattern archivist:item/<registry path>.
     */
    public static final RegistryObject<Item> DRAWING_DOG =
            ITEMS.register("drawing_dog", () ->
                    new DrawingItem("", "1", "archivist:item/drawing_dog"));
    public static final RegistryObject<Item> DRAWING_SUN =
            ITEMS.register("drawing_sun", () ->
                    new DrawingItem("", "2", "archivist:item/drawing_sun"));
    public static final RegistryObject<Item> DRAWING_HOUSE =
            ITEMS.register("drawing_house", () ->
                    new DrawingItem("", "3", "archivist:item/drawing_house"));

    /**
     * The registry path is "detectormap" without an underscore, and the texture path given to the
     * item matches it.
     */
    public static final RegistryObject<Item> DETECTOR_MAP =
            ITEMS.register("detectormap", () ->
                    new DetectorMapItem("item/detectormap", "radar"));
    /**
     * The photo items get a texture path without a namespace, unlike the drawings, which pass the
     * full archivist: prefix.
     */
    public static final RegistryObject<Item> COMEHOME =  ITEMS.register("comehome",  () -> new photoitem("item/comehome", ""));

    public static final RegistryObject<Item> DOG_PHOTO = ITEMS.register("dog_photo", () -> new photoitem("item/dog_photo", ""));
    public static final RegistryObject<Item> THEM_PHOTO = ITEMS.register("them_photo", () -> new photoitem("item/them_photo", ""));
    /**
     * The registry path "adminpanel_exe" differs from the field name, so lookups by id must use
     * that path.
     */
    public static final RegistryObject<Item> ADMIN_PANEL =
            ITEMS.register("adminpanel_exe", AdminPanelItem::new);

    public static final RegistryObject<Item> IRON_AXE_ARCHIVE =
            ITEMS.register("iron_axe_archive", IronAxeArchiveItem::new);

    /**
     * Fires once for every creative tab, vanilla ones included, so the key check is what keeps
     * these items out of other tabs.
     */
    @SubscribeEvent
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Compares against the key of ARCHIVIST_TAB's registry entry, so it works even though this
        // method holds no reference to the built tab object.
        if (!event.getTabKey().equals(ARCHIVIST_TAB.getKey())) return;

        // Items appear in the tab in the order of these accept calls; each of the 33 items
        // registered in ITEMS here is listed once, so a new item only shows in the tab if it is
        // added to this list.
        event.accept(LOG_4K_ITEM);
        event.accept(AETHER_GRASS_ITEM);
        event.accept(LEAVES_4K_ITEM);
        event.accept(GRASS_4K_ITEM);
        event.accept(BRICKS_4K_ITEM);
        event.accept(DIRT_4K_ITEM);
        event.accept(STONE_4K_ITEM);
        event.accept(XOR_BLOCK_ITEM);
        event.accept(STATIC_LAVA_ITEM);
        event.accept(DOGTOOTH_ITEM);

        // Photos
        event.accept(DOG_PHOTO);
        event.accept(THEM_PHOTO);
        event.accept(COMEHOME);

        // Alpha food items
        event.accept(ALPHA_MUSHROOM_STEW);
        event.accept(ALPHA_PORKCHOP);
        event.accept(ALPHA_FISH);
        event.accept(ALPHA_APPLE);

        event.accept(DRAWING_DOG);
        event.accept(DRAWING_SUN);
        event.accept(DRAWING_HOUSE);

        event.accept(ADMIN_PANEL);
        event.accept(IRON_AXE_ARCHIVE);

        event.accept(CLOUD_BLOCK_ITEM);
        event.accept(FAKE_BEDROCK_ITEM);
        event.accept(AETHERPORTALSTONE_ITEM);
        event.accept(NETHER_REACTOR_ITEM);
        event.accept(FAKE_GRASS_ITEM);

        event.accept(OLD_NETHER_GOLD_ORE_ITEM);
        event.accept(OLD_NETHER_QUARTZ_ORE_ITEM);
        event.accept(OLD_NETHERRACK_ITEM);
        event.accept(OLD_CRIMSON_NYLIUM_ITEM);

        event.accept(DETECTOR_MAP);

        // FRIEND_SPAWN_EGG is declared further down, which is fine here because this method only
        // runs after class initialization has finished.
        event.accept(FRIEND_SPAWN_EGG);
    }

    /**
     * Declared ahead of all entity type fields so that their register calls find it initialized.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "archivist");

    /**
     * Each entity type is built from a constructor reference and a MobCategory, then two floats
     * and, for some types, further integer settings, and is finished with a string id; the mob
     * category decides which spawn group the type belongs to.
     */
    public static final RegistryObject<EntityType<FriendEntity>> FRIEND = ENTITIES.register("friend",
            () -> EntityType.Builder.<FriendEntity>m_20704_(FriendEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("friend")
    );

    public static final RegistryObject<EntityType<PigmenEntity>> PIGMEN = ENTITIES.register("pigmen",
            () -> EntityType.Builder.<PigmenEntity>m_20704_(PigmenEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("pigmen")
    );

    public static final RegistryObject<EntityType<dinnerbone>> DINNERBONE = ENTITIES.register("dinnerbone",
            () -> EntityType.Builder.<dinnerbone>m_20704_(dinnerbone::new, MobCategory.CREATURE)
                    .m_20699_(1.1F, 2.3F)
                    .m_20712_("dinnerbone")
    );
    public static final RegistryObject<EntityType<tenature>> TENATURE = ENTITIES.register("tenature",
            () -> EntityType.Builder.<tenature>m_20704_(tenature::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("tenature")
    );
    /**
     * TINA and the other MONSTER types are grouped with hostile mobs, while CREATURE types are
     * grouped with passive ones.
     */
    public static final RegistryObject<EntityType<tina>> TINA = ENTITIES.register("tina",
            () -> EntityType.Builder.<tina>m_20704_(tina::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 1.5F)
                    .m_20702_(200)
                    .m_20712_("tina")
    );
    /**
     * MISC type with an extra no-argument builder call that GLOW_ORB, ARCHIVISTDRAG and HIM_ENTITY
     * also make; this type and GLOW_ORB receive no entry in onAttributeCreate.
     */
    public static final RegistryObject<EntityType<mansionDrawing>> MANSION_DRAWING = ENTITIES.register("mansion_drawing",
            () -> EntityType.Builder.<mansionDrawing>m_20704_(mansionDrawing::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.05F)
                    .m_20702_(32)
                    .m_20698_()
                    .m_20712_("mansion_drawing")
    );
    /**
     * The string passed to the final builder call ("toast") is separate from the registry path
     * "toastbunny", so renaming one does not rename the other.
     */
    public static final RegistryObject<EntityType<toastbunny>> TOASTBUNNY = ENTITIES.register("toastbunny",
            () -> EntityType.Builder.<toastbunny>m_20704_(toastbunny::new, MobCategory.CREATURE)
                    .m_20699_(1.0F, 2.0F)
                    .m_20712_("toast")
    );
    public static final RegistryObject<EntityType<faketeleporterdoor>> FAKETELEPORTERDOOR = ENTITIES.register("faketeleporterdoor",
            () -> EntityType.Builder.<faketeleporterdoor>m_20704_(faketeleporterdoor::new, MobCategory.MISC)
                    .m_20699_(1.0F, 2.0F)
                    .m_20712_("faketeleporterdoor")
    );
    public static final RegistryObject<EntityType<dogfile>> DOG = ENTITIES.register("dog",
            () -> EntityType.Builder.<dogfile>m_20704_(dogfile::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.85F)
                    .m_20702_(10)
                    .m_20712_("dog")
    );
    /**
     * Unlike most types here, the final builder call gets the full namespaced string
     * "archivist:hope" rather than a bare path; THEM and HEROBRINE do the same.
     */
    public static final RegistryObject<EntityType<hopeentity>> HOPE = ENTITIES.register("hope",
            () -> EntityType.Builder.<hopeentity>m_20704_(hopeentity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.2F)
                    .m_20702_(8)
                    .m_20717_(3)
                    .m_20712_(ResourceLocation.fromNamespaceAndPath("archivist", "hope").toString()));

    /**
     * Like MANSION_DRAWING, this type gets no attributes in onAttributeCreate.
     */
    public static final RegistryObject<EntityType<glorb>> GLOW_ORB = ENTITIES.register("glow_orb",
            () -> EntityType.Builder.<glorb>m_20704_(glorb::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(64)
                    .m_20698_()
                    .m_20712_("glow_orb")
    );


    public static final RegistryObject<EntityType<them>> THEM = ENTITIES.register("them",
            () -> EntityType.Builder.<them>m_20704_(them::new, MobCategory.MONSTER)
                    .m_20699_(0.7F, 2.0F)
                    .m_20702_(80)
                    .m_20717_(2)
                    .m_20712_(ResourceLocation.fromNamespaceAndPath("archivist", "them").toString()));

    public static final RegistryObject<EntityType<ghostplayer>> GHOST_PLAYER = ENTITIES.register("ghost_player",
            () -> EntityType.Builder.<ghostplayer>m_20704_(ghostplayer::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(64)
                    .m_20712_("ghost_player"));
    public static final RegistryObject<EntityType<copyentityarrow>> COPY_ARROW = ENTITIES.register("copy_arrow",
            () -> EntityType.Builder.<copyentityarrow>m_20704_(copyentityarrow::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("copy_arrow"));

    public static final RegistryObject<EntityType<copyentitycobweb>> COPY_COBWEB = ENTITIES.register("copy_cobweb",
            () -> EntityType.Builder.<copyentitycobweb>m_20704_(copyentitycobweb::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("copy_cobweb"));

    public static final RegistryObject<EntityType<copyentityzombie>> COPY_ZOMBIE = ENTITIES.register("copy_zombie",
            () -> EntityType.Builder.<copyentityzombie>m_20704_(copyentityzombie::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("copy_zombie"));

    /**
     * Registry path "copy_friendly" but builder string "copyfriendly"; the two are independent
     * identifiers.
     */
    public static final RegistryObject<EntityType<copyfriendly>> COPY_FRIENDLY = ENTITIES.register("copy_friendly",
            () -> EntityType.Builder.<copyfriendly>m_20704_(copyfriendly::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_("copyfriendly"));
    public static final RegistryObject<EntityType<SomehowEntity>> SOMEHOW = ENTITIES.register("somehow",
            () -> EntityType.Builder.<SomehowEntity>m_20704_(SomehowEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(64)
                    .m_20717_(2)
                    .m_20712_("somehow")
    );
    public static final RegistryObject<EntityType<herobrine>> HEROBRINE = ENTITIES.register("herobrine",
            () -> EntityType.Builder.<herobrine>m_20704_(herobrine::new, MobCategory.MONSTER)
                    .m_20699_(0.7F, 2.0F)
                    .m_20702_(128)
                    .m_20717_(2)
                    .m_20712_(ResourceLocation.fromNamespaceAndPath("archivist", "herobrine").toString()));
    /**
     * The largest floats of any type here, 16.0F for both, and the highest integer setting, 256.
     */
    public static final RegistryObject<EntityType<archivistdragon>> ARCHIVISTDRAG = ENTITIES.register("archivistdragon",
            () -> EntityType.Builder.<archivistdragon>m_20704_(archivistdragon::new, MobCategory.MISC)
                    .m_20699_(16.0F, 16.0F)
                    .m_20702_(256)
                    .m_20698_()
                    .m_20712_("archivistdragon"));
    public static final RegistryObject<EntityType<himentity>> HIM_ENTITY = ENTITIES.register("him",
            () -> EntityType.Builder.<himentity>m_20704_(himentity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 2.6F)
                    .m_20698_()
                    .m_20702_(48)
                    .m_20717_(2)
                    .m_20712_("him")
    );
    /**
     * STATUE is a MISC type but still gets attributes from StatueEntity.createAttributes in
     * onAttributeCreate.
     */
    public static final RegistryObject<EntityType<StatueEntity>> STATUE = ENTITIES.register("statue",
            () -> EntityType.Builder.<StatueEntity>m_20704_(StatueEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(100)
                    .m_20712_("statue")
    );


    /**
     * Forge requires an attribute supplier for each living entity type before it can be spawned,
     * so any new living type declared above needs its own put here; each builder is finished into
     * the supplier that put stores.
     */
    @SubscribeEvent
    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        // Every .get() here resolves because entity types are registered before this event fires.
        event.put(TENATURE.get(), tenature.createAttributes().m_22265_());
        event.put(TINA.get(), tina.createAttributes().m_22265_());
        // PIGMEN has no factory of its own in use here and reuses Zombie's static attribute
        // builder, so its base stats follow the vanilla zombie's.
        event.put(PIGMEN.get(), Zombie.m_34328_().m_22265_());
        // FRIEND likewise takes Animal's static attribute builder rather than a method on
        // FriendEntity.
        event.put(FRIEND.get(), Animal.m_21552_().m_22265_());
        event.put(TOASTBUNNY.get(), toastbunny.createAttributes().m_22265_());
        event.put(SOMEHOW.get(), SomehowEntity.createAttributes().m_22265_());
        // dogfile is given an inherited static factory instead of a createAttributes method.
        event.put(DOG.get(), dogfile.m_30425_().m_22265_());
        event.put(HOPE.get(), hopeentity.createAttributes().m_22265_());
        event.put(THEM.get(), them.createAttributes().m_22265_());
        event.put(GHOST_PLAYER.get(), ghostplayer.createAttributes().m_22265_());
        event.put(COPY_ARROW.get(), copyentityarrow.createAttributes().m_22265_());
        event.put(COPY_COBWEB.get(), copyentitycobweb.createAttributes().m_22265_());
        event.put(COPY_ZOMBIE.get(), copyentityzombie.createAttributes().m_22265_());

        event.put(COPY_FRIENDLY.get(), copyfriendly.createAttributes().m_22265_());
        event.put(HEROBRINE.get(), herobrine.createAttributes().m_22265_());
        event.put(HIM_ENTITY.get(), himentity.createAttributes().m_22265_());
        event.put(ARCHIVISTDRAG.get(), archivistdragon.createAttributes().m_22265_());
        event.put(DINNERBONE.get(), dinnerbone.createAttributes().m_22265_());
        // Built inline from PathfinderMob's base builder with max health 20.0 and movement speed
        // 0.0; with zero speed, navigation and movement goals cannot carry the door anywhere.
        event.put(FAKETELEPORTERDOOR.get(),
                PathfinderMob.m_21552_()
                        .m_22268_(Attributes.f_22276_, 20.0D)  // MAX_HEALTH
                        .m_22268_(Attributes.f_22279_, 0.0D)   // MOVEMENT_SPEED
                        .m_22265_()
        );
        // After this call, 20 of the 22 entity types declared above have attributes;
        // MANSION_DRAWING and GLOW_ORB are the two left out.
        event.put(STATUE.get(), StatueEntity.createAttributes().m_22265_());

    }

    // ─────────────── Spawn Eggs ───────────────
    public static final RegistryObject<Item> FRIEND_SPAWN_EGG =
            ITEMS.register("friend_spawn_egg", () ->
                    new ForgeSpawnEggItem(RegistryHub.FRIEND, 0xD3D3D3, 0x7D7D7D, new Item.Properties())
            );

    /**
     * Must come before NETHER_REACTOR_CORE_BE for the same static-order reason as the other
     * registers.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "archivist");

    /**
     * The block lookup inside the supplier relies on blocks being registered before block entity
     * types; the final builder call receives null as its argument.
     */
    public static final RegistryObject<BlockEntityType<NetherReactorCoreBlockEntity>> NETHER_REACTOR_CORE_BE =
            BLOCK_ENTITIES.register("nether_reactor_core",
                    () -> BlockEntityType.Builder.m_155273_(
                                    NetherReactorCoreBlockEntity::new,
                                    NETHER_REACTOR_CORE.get()
                            ).m_58966_(null)
            );

    /**
     * Must stay above the first sound(...) field, because sound() calls SOUNDS.register while the
     * class is still initializing, and a null register would throw there.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "archivist");

    /**
     * Each field's name string is both the registry path and the location passed to the
     * SoundEvent, so "door_knock" becomes archivist:door_knock for both.
     */
    public static final RegistryObject<SoundEvent> DOOR_KNOCK = sound("door_knock");
    public static final RegistryObject<SoundEvent> BEEP = sound("beep");
    public static final RegistryObject<SoundEvent> FUNNYAUDIO      = sound("funnyaudio");
    public static final RegistryObject<SoundEvent> FOOTSTEPS       = sound("footsteps");
    public static final RegistryObject<SoundEvent> AFLOWER         = sound("aflower");
    public static final RegistryObject<SoundEvent> ARCHIVING       = sound("archiving");
    public static final RegistryObject<SoundEvent> BROKENROCKS     = sound("brokenrocks");
    public static final RegistryObject<SoundEvent> DARKFOG         = sound("darkfog");
    public static final RegistryObject<SoundEvent> DOGPAIN         = sound("dogpain");
    public static final RegistryObject<SoundEvent> HELLO           = sound("hello");
    public static final RegistryObject<SoundEvent> HESHERE         = sound("heshere");
    public static final RegistryObject<SoundEvent> V1              = sound("v1");
    public static final RegistryObject<SoundEvent> V2              = sound("v2");
    public static final RegistryObject<SoundEvent> VILLAGETHEME    = sound("villagetheme");
    public static final RegistryObject<SoundEvent> WELCOMETOHELL   = sound("welcometohell");
    public static final RegistryObject<SoundEvent> WEUSEDTOPLAYTHISTOGETHER = sound("weusedtoplaythistogether");
    public static final RegistryObject<SoundEvent> YOUREMEMBERTHISPLACE     = sound("yourememberthisplace");
    public static final RegistryObject<SoundEvent> DOGBARK      = sound("dogbark");
    public static final RegistryObject<SoundEvent> DOGWHINE     = sound("dogwhine");
    public static final RegistryObject<SoundEvent> TINAAMBIENT  = sound("tinaambient");
    public static final RegistryObject<SoundEvent> TINASTEP     = sound("tinastep");
    public static final RegistryObject<SoundEvent> BYETINA      = sound("byetina");
    public static final RegistryObject<SoundEvent> NECKSNAP     = sound("necksnap");
    public static final RegistryObject<SoundEvent> FRIENDSOUND      = sound("friendsound");

    public static final RegistryObject<SoundEvent> SCREAM1          = sound("scream1");
    public static final RegistryObject<SoundEvent> CHASEMUSIC1      = sound("chasemusic1");
    public static final RegistryObject<SoundEvent> CHASEMUSIC2      = sound("chasemusic2");
    public static final RegistryObject<SoundEvent> INTERMISSION         = sound("intermission");
    public static final RegistryObject<SoundEvent> ALARM                = sound("alarm");
    public static final RegistryObject<SoundEvent> HEARTBEAT            = sound("heartbeat");
    public static final RegistryObject<SoundEvent> BREATHING            = sound("breathing");
    public static final RegistryObject<SoundEvent> ECHOWITHOUTECHOFUCKAUDACITY = sound("echowithoutechofuckaudacity");
    public static final RegistryObject<SoundEvent> SIRENN               = sound("sirenn");
    public static final RegistryObject<SoundEvent> GLITCH               = sound("glitch");

    // Dialogue voice acting
    public static final RegistryObject<SoundEvent> DIALOGUE_BLOCK_1 = sound("voiceacting/block_1");
    /**
     * Paths with a slash, such as voiceacting/block_2, keep the slash in the id, so the sound
     * definition must use the same archivist:voiceacting/... key; dialogueBlock maps block numbers
     * 1 to 8 onto these eight fields.
     */
    public static final RegistryObject<SoundEvent> DIALOGUE_BLOCK_2 = sound("voiceacting/block_2");
    public static final RegistryObject<SoundEvent> DIALOGUE_BLOCK_3 = sound("voiceacting/block_3");
    public static final RegistryObject<SoundEvent> DIALOGUE_BLOCK_4 = sound("voiceacting/block_4");
    public static final RegistryObject<SoundEvent> DIALOGUE_BLOCK_5 = sound("voiceacting/block_5");
    public static final RegistryObject<SoundEvent> DIALOGUE_BLOCK_6 = sound("voiceacting/block_6");
    public static final RegistryObject<SoundEvent> DIALOGUE_BLOCK_7 = sound("voiceacting/block_7");
    public static final RegistryObject<SoundEvent> DIALOGUE_BLOCK_8 = sound("voiceacting/block_8");

    // Video clips
    public static final RegistryObject<SoundEvent> VIDEO_SHADOW   = sound("video/video_shadow");
    /**
     * videoClip picks one of these eight fields by tag.
     */
    public static final RegistryObject<SoundEvent> VIDEO_SMALLER  = sound("video/video_smaller");
    public static final RegistryObject<SoundEvent> VIDEO_HURT     = sound("video/video_hurt");
    public static final RegistryObject<SoundEvent> VIDEO_FANTASY  = sound("video/video_fantasy");
    public static final RegistryObject<SoundEvent> VIDEO_IDENTITY = sound("video/video_identity");
    public static final RegistryObject<SoundEvent> VIDEO_LOST     = sound("video/video_lost");
    public static final RegistryObject<SoundEvent> VIDEO_NAME     = sound("video/video_name");
    public static final RegistryObject<SoundEvent> VIDEO_FINAL    = sound("video/video_final");
    /**
     * Three variants per response tag; dialogueResponse chooses among each group of three.
     */
    public static final RegistryObject<SoundEvent> RESP_NAME_1 = sound("voiceacting/resp_name_1");
    public static final RegistryObject<SoundEvent> RESP_NAME_2 = sound("voiceacting/resp_name_2");
    public static final RegistryObject<SoundEvent> RESP_NAME_3 = sound("voiceacting/resp_name_3");

    public static final RegistryObject<SoundEvent> RESP_SHADOW_1 = sound("voiceacting/resp_shadow_1");
    public static final RegistryObject<SoundEvent> RESP_SHADOW_2 = sound("voiceacting/resp_shadow_2");
    public static final RegistryObject<SoundEvent> RESP_SHADOW_3 = sound("voiceacting/resp_shadow_3");

    public static final RegistryObject<SoundEvent> RESP_SMALLER_1 = sound("voiceacting/resp_smaller_1");
    public static final RegistryObject<SoundEvent> RESP_SMALLER_2 = sound("voiceacting/resp_smaller_2");
    public static final RegistryObject<SoundEvent> RESP_SMALLER_3 = sound("voiceacting/resp_smaller_3");

    public static final RegistryObject<SoundEvent> RESP_HURT_1 = sound("voiceacting/resp_hurt_1");
    public static final RegistryObject<SoundEvent> RESP_HURT_2 = sound("voiceacting/resp_hurt_2");
    public static final RegistryObject<SoundEvent> RESP_HURT_3 = sound("voiceacting/resp_hurt_3");

    public static final RegistryObject<SoundEvent> RESP_FANTASY_1 = sound("voiceacting/resp_fantasy_1");
    public static final RegistryObject<SoundEvent> RESP_FANTASY_2 = sound("voiceacting/resp_fantasy_2");
    public static final RegistryObject<SoundEvent> RESP_FANTASY_3 = sound("voiceacting/resp_fantasy_3");

    public static final RegistryObject<SoundEvent> RESP_IDENTITY_1 = sound("voiceacting/resp_identity_1");
    public static final RegistryObject<SoundEvent> RESP_IDENTITY_2 = sound("voiceacting/resp_identity_2");
    public static final RegistryObject<SoundEvent> RESP_IDENTITY_3 = sound("voiceacting/resp_identity_3");

    public static final RegistryObject<SoundEvent> RESP_LOST_1 = sound("voiceacting/resp_lost_1");
    public static final RegistryObject<SoundEvent> RESP_LOST_2 = sound("voiceacting/resp_lost_2");
    public static final RegistryObject<SoundEvent> RESP_LOST_3 = sound("voiceacting/resp_lost_3");

    /**
     * The "final" group is the only one whose three variants have distinct suffixes instead of 1,
     * 2, 3.
     */
    public static final RegistryObject<SoundEvent> RESP_FINAL_BUILDER = sound("voiceacting/resp_final_builder");
    public static final RegistryObject<SoundEvent> RESP_FINAL_MOSAIC = sound("voiceacting/resp_final_mosaic");
    public static final RegistryObject<SoundEvent> RESP_FINAL_PLAYER = sound("voiceacting/resp_final_player");

    // Dinnerbone sounds
    public static final RegistryObject<SoundEvent> DINNERBONE_AMBIENT   = sound("dinnerbone/ambient");
    /**
     * Entries with a dinnerbone/ prefix, kept as the subfolder part of their ids.
     */
    public static final RegistryObject<SoundEvent> DINNERBONE_HURT       = sound("dinnerbone/hurt");
    public static final RegistryObject<SoundEvent> DINNERBONE_DEATH      = sound("dinnerbone/death");
    public static final RegistryObject<SoundEvent> DINNERBONE_NEIGH      = sound("dinnerbone/neigh");
    public static final RegistryObject<SoundEvent> DINNERBONE_HOOFSTEP   = sound("dinnerbone/hoofstep");

    /**
     * Plain number lookup: for example dialogueBlock(3) returns DIALOGUE_BLOCK_3.
     */
    public static RegistryObject<SoundEvent> dialogueBlock(int block) {
        if (block == 1) return DIALOGUE_BLOCK_1;
        if (block == 2) return DIALOGUE_BLOCK_2;
        if (block == 3) return DIALOGUE_BLOCK_3;
        if (block == 4) return DIALOGUE_BLOCK_4;
        if (block == 5) return DIALOGUE_BLOCK_5;
        if (block == 6) return DIALOGUE_BLOCK_6;
        if (block == 7) return DIALOGUE_BLOCK_7;
        if (block == 8) return DIALOGUE_BLOCK_8;
        // Any block outside 1 to 8, such as 0 or 9, gives null, so callers must check before
        // calling get() on the result.
        return null;
    }

    /**
     * The type string is matched exactly and case-sensitively; a null type makes the string switch
     * throw NullPointerException rather than reach default.
     */
    public static RegistryObject<SoundEvent> dialogueResponse(String type, int variant) {
        return switch (type) {
            // Only 1 and 2 pick the first two variants; any other variant, including 0, 3 or -1,
            // falls through to the third, so ("name", 7) returns RESP_NAME_3.
            case "name" -> variant == 1 ? RESP_NAME_1 : variant == 2 ? RESP_NAME_2 : RESP_NAME_3;
            case "shadow" -> variant == 1 ? RESP_SHADOW_1 : variant == 2 ? RESP_SHADOW_2 : RESP_SHADOW_3;
            case "smaller" -> variant == 1 ? RESP_SMALLER_1 : variant == 2 ? RESP_SMALLER_2 : RESP_SMALLER_3;
            case "hurt" -> variant == 1 ? RESP_HURT_1 : variant == 2 ? RESP_HURT_2 : RESP_HURT_3;
            case "fantasy" -> variant == 1 ? RESP_FANTASY_1 : variant == 2 ? RESP_FANTASY_2 : RESP_FANTASY_3;
            case "identity" -> variant == 1 ? RESP_IDENTITY_1 : variant == 2 ? RESP_IDENTITY_2 : RESP_IDENTITY_3;
            case "lost" -> variant == 1 ? RESP_LOST_1 : variant == 2 ? RESP_LOST_2 : RESP_LOST_3;
            // For "final", variant 1 gives RESP_FINAL_BUILDER, 2 gives RESP_FINAL_MOSAIC and
            // anything else RESP_FINAL_PLAYER.
            case "final" -> variant == 1 ? RESP_FINAL_BUILDER : variant == 2 ? RESP_FINAL_MOSAIC : RESP_FINAL_PLAYER;
            // An unrecognized type returns null regardless of variant.
            default -> null;
        };
    }

    /**
     * Uses the same eight tag strings as dialogueResponse, so a tag valid in one lookup is valid
     * in the other; a null tag throws, as with dialogueResponse.
     */
    public static RegistryObject<SoundEvent> videoClip(String tag) {
        return switch (tag) {
            case "shadow"   -> VIDEO_SHADOW;
            case "smaller"  -> VIDEO_SMALLER;
            case "hurt"     -> VIDEO_HURT;
            case "fantasy"  -> VIDEO_FANTASY;
            case "identity" -> VIDEO_IDENTITY;
            case "lost"     -> VIDEO_LOST;
            case "name"     -> VIDEO_NAME;
            case "final"    -> VIDEO_FINAL;
            // Unknown tags yield null, which callers must handle.
            default -> null;
        };
    }

    /**
     * These sound fields sit after the lookup methods, which is still legal because SOUNDS was
     * already initialized above them.
     */
    public static final RegistryObject<SoundEvent> TERMINAL = sound("terminal");
    public static final RegistryObject<SoundEvent> NEAR     = sound("near");
    public static final RegistryObject<SoundEvent> MENU2    = sound("menu2");
    public static final RegistryObject<SoundEvent> HEAVEN   = sound("heaven");
    public static final RegistryObject<SoundEvent> DIE      = sound("die");
    public static final RegistryObject<SoundEvent> AWEIRDPLACE = sound("aweirdplace");

    public static final RegistryObject<SoundEvent> PRAYINGTIME = sound("prayingtime");
    public static final RegistryObject<SoundEvent> CREDITS      = sound("credits");
    /**
     * Shared helper for all sound fields; it queues the entry and returns the RegistryObject,
     * which stays empty until the sound registry event fires.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        // fromNamespaceAndPath throws if the path has characters an id may not contain, such as
        // uppercase letters, which would abort class initialization; every name used above is
        // lowercase with only underscores and slashes.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(
                ResourceLocation.fromNamespaceAndPath("archivist", name)));
    }

    /**
     * A level key only names a level; looking a level up with it finds one only if a level with
     * this id is loaded.
     */
    public static final ResourceKey<Level> CHILDHOOD_HOME = dim("childhoodhome");
    public static final ResourceKey<Level> LIBRARY = dim("library");

    public static final ResourceKey<Level> OLD_NETHER = dim("old_nether");
    public static final ResourceKey<Level> AETHER = dim("aether");
    public static final ResourceKey<Level> XOR_WORLD = dim("xor_world");
    public static final ResourceKey<Level> M4KB_WORLD = dim("m4kb_world");
    public static final ResourceKey<Level> MANSION_DIM = dim("mansion_dim");

    /**
     * Built inline but equal to what dim("echo_chamber") would return; BOUNDARY_TO_ECHO_CHAMBER
     * reads it from inside its supplier.
     */
    public static final ResourceKey<Level> ECHO_CHAMBER_KEY =
            ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "echo_chamber"));

    /**
     * Read by BOUNDARY_TO_FAR_LANDS's supplier; reading it eagerly in that field's initializer
     * instead would get null, since this field is assigned later in class initialization.
     */
    public static final ResourceKey<Level> JAVA_FAR_LANDS =
            ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "far_lands"));

    /**
     * The id path bedrock_far_lands is distinct from far_lands, so the two far lands keys name
     * different levels.
     */
    public static final ResourceKey<Level> BEDROCK_FAR_LANDS =
            ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "bedrock_far_lands"));

    /**
     * The field name and the id path both use the spelling "villllage" as written; a lookup must
     * use that exact path.
     */
    public static final ResourceKey<Level> VILLLLAGE =
            ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "villllage"));

    public static final ResourceKey<Level> NEVERFORGETYOU =
            ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.fromNamespaceAndPath("archivist", "neverforgetyou"));

    /**
     * Inline form of the same registry key construction that dim() performs.
     */
    public static final ResourceKey<Level> RD132011 =
        ResourceKey.m_135785_(Registries.f_256858_,
                ResourceLocation.fromNamespaceAndPath("archivist", "rd132011"));

    public static final ResourceKey<Level> INFDEV20100227 =
        ResourceKey.m_135785_(Registries.f_256858_,
                ResourceLocation.fromNamespaceAndPath("archivist", "infdev20100227"));

    /**
     * The id path is "quietplace", without the underscore the field name has.
     */
    public static final ResourceKey<Level> QUIET_PLACE = dim("quietplace");
    /**
     * Every key it builds uses the archivist namespace and the same level registry constant as the
     * inline keys above.
     */
    private static ResourceKey<Level> dim(String path) {
        return ResourceKey.m_135785_(
                Registries.f_256858_,
                ResourceLocation.fromNamespaceAndPath("archivist", path)
        );
    }

    /**
     * No bus is given, so this nested subscriber uses Forge's default game bus, which is where
     * RegisterCommandsEvent fires; putting this method in the MOD-bus class above would leave it
     * never called.
     */
    @Mod.EventBusSubscriber(modid = "archivist")
    public static class Commands {
        /**
         * Fires each time the server builds its command tree, so these registrations are repeated
         * on every start or reload.
         */
        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            // All command classes add their trees to this one dispatcher.
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
            // Each command class registers its own literal roots into the shared dispatcher.
            ArchivistDebugCommand.register(dispatcher);
            DimensionTeleportCommand.register(dispatcher);
            DialogueChoiceCommands.register(dispatcher);
            OwnerTerminalCommand.register(dispatcher);
            // The client shows its test error (TEST_EVENT 9) to the player who runs /archivist_test.
            dispatcher.register(net.minecraft.commands.Commands.m_82127_("archivist_test").executes(ctx -> {
                // The player comes from the command source, so this command resolves a player only
                // when run by one.
                var player = ctx.getSource().m_81375_();
                // PacketDistributor.PLAYER targets only that player's connection, so other players
                // receive nothing.
                packethandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), ArchivistSyncPacket.testEvent(9));
                // Returning 1 reports one successful execution to the dispatcher.
                return 1;
            }));
        }
    }

    /**
     * Attaches each deferred register to the given mod bus; this must happen during mod
     * construction, before registry events fire, and until then every RegistryObject in this class
     * stays empty and its get() fails.
     */
    public static void register(IEventBus modBus) {
        // Calling any member of this class also runs its static initialization first, which queues
        // every entry declared above before the registers are attached.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        CREATIVE_TABS.register(modBus);
        ENTITIES.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        SOUNDS.register(modBus);
    }
}

/*
 * Declares the mod's items and its one creative tab through two deferred registers, then fills
 * that tab. Each field holds a RegistryObject whose supplier builds the item only when its
 * registry is filled: most wrap a block from blockreg in a BlockItem, and three create a photoitem
 * pointing at a texture path. register must receive the mod event bus for either register to take
 * effect, and onBuildCreativeTab, subscribed on the MOD bus, then lists the items when the
 * archivist tab is built.
 */
package com.valmeria.archivist.items;

import com.valmeria.archivist.blocks.blockreg;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.MOD)
public class itemsreg {
    /**
     * Entries registered here stay queued under the archivist namespace until register hands this
     * register an event bus.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "archivist");

    /**
     * Uses a registry key of its own rather than ForgeRegistries.ITEMS, so it needs its own
     * register call in register below.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, "archivist");

    /**
     * The builder runs inside the supplier, so the tab object is created only at registration
     * time; its contents come from onBuildCreativeTab rather than from this builder.
     */
    public static final RegistryObject<CreativeModeTab> ARCHIVIST_TAB = CREATIVE_TABS.register("archivist_tab", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("Archivist"))
                    .m_257737_(() -> new ItemStack(Items.f_41999_))
                    .m_257652_()
    );

    /**
     * The first argument is the registry id, which can differ from the field name: log_4kb here
     * pairs with blockreg.LOG_4K. Calling get() inside the supplier defers the block lookup until
     * items register, after blocks, so the block already exists by then.
     */
    public static final RegistryObject<Item> LOG_4K_ITEM = ITEMS.register("log_4kb",
            () -> new BlockItem(blockreg.LOG_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> LEAVES_4K_ITEM = ITEMS.register("leaves_4kb",
            () -> new BlockItem(blockreg.LEAVES_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> GRASS_4K_ITEM = ITEMS.register("grass_4kb",
            () -> new BlockItem(blockreg.GRASS_BLOCK_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> BRICKS_4K_ITEM = ITEMS.register("bricks_4kb",
            () -> new BlockItem(blockreg.BRICKS_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> DIRT_4K_ITEM = ITEMS.register("dirt_4kb",
            () -> new BlockItem(blockreg.DIRT_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> STONE_4K_ITEM = ITEMS.register("stone_4kb",
            () -> new BlockItem(blockreg.STONE_4K.get(), new Item.Properties()));

    public static final RegistryObject<Item> XOR_BLOCK_ITEM = ITEMS.register("xor_block",
            () -> new BlockItem(blockreg.XOR_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> STATIC_LAVA_BLOCK_ITEM = ITEMS.register("static_lava_block",
            () -> new BlockItem(blockreg.STATIC_LAVA_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> DOGTOOTH_ITEM = ITEMS.register("dogtooth",
            () -> new BlockItem(blockreg.DOGTOOTH.get(), new Item.Properties()));

    /**
     * Photo items pass an empty tooltip text, so photoitem adds no tooltip line for them; the
     * texture path gets the archivist namespace only when the photo is opened.
     */
    public static final RegistryObject<Item> COMEHOME = ITEMS.register("comehome",
            () -> new photoitem("item/comehome", ""));

    public static final RegistryObject<Item> DOG_PHOTO = ITEMS.register("dog_photo",
            () -> new photoitem("item/dog_photo", ""));

    public static final RegistryObject<Item> THEM_PHOTO = ITEMS.register("them_photo",
            () -> new photoitem("item/them_photo", ""));

    public static final RegistryObject<Item> TELEPORTER_TO_LIBRARY_ITEM = ITEMS.register("teleporter_to_library",
            () -> new BlockItem(blockreg.TELEPORTER_TO_LIBRARY.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_OLD_NETHER_ITEM = ITEMS.register("teleporter_to_old_nether",
            () -> new BlockItem(blockreg.TELEPORTER_TO_OLD_NETHER.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_MANSION_ITEM = ITEMS.register("teleporter_to_mansion",
            () -> new BlockItem(blockreg.TELEPORTER_TO_MANSION.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_LABYRINTH_ITEM = ITEMS.register("teleporter_to_labyrinth",
            () -> new BlockItem(blockreg.TELEPORTER_TO_LABYRINTH.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_M4KB_ITEM = ITEMS.register("teleporter_to_m4kb",
            () -> new BlockItem(blockreg.TELEPORTER_TO_M4KB.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_XOR_ITEM = ITEMS.register("teleporter_to_xor",
            () -> new BlockItem(blockreg.TELEPORTER_TO_XOR.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_ECHO_CHAMBER_ITEM = ITEMS.register("teleporter_to_echo_chamber",
            () -> new BlockItem(blockreg.TELEPORTER_TO_ECHO_CHAMBER.get(), new Item.Properties()));

    /**
     * The id is spelled teleporter_to_villllage, with four l's, matching the field and the
     * blockreg entry.
     */
    public static final RegistryObject<Item> TELEPORTER_TO_VILLLLAGE_ITEM = ITEMS.register("teleporter_to_villllage",
            () -> new BlockItem(blockreg.TELEPORTER_TO_VILLLLAGE.get(),new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_NEVERFORGETYOU_ITEM = ITEMS.register("teleporter_to_neverforgetyou",
            () -> new BlockItem(blockreg.TELEPORTER_TO_NEVERFORGETYOU.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_FAR_LANDS_ITEM = ITEMS.register("teleporter_to_far_lands",
            () -> new BlockItem(blockreg.TELEPORTER_TO_FAR_LANDS.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_BEDROCK_FAR_LANDS_ITEM = ITEMS.register("teleporter_to_bedrock_far_lands",
            () -> new BlockItem(blockreg.TELEPORTER_TO_BEDROCK_FAR_LANDS.get(), new Item.Properties()));

    public static final RegistryObject<Item> TELEPORTER_TO_VOID_ITEM = ITEMS.register("teleporter_to_void",
            () -> new BlockItem(blockreg.TELEPORTER_TO_VOID.get(), new Item.Properties()));

    @SubscribeEvent
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // This event fires for each creative tab being built; comparing keys limits the method to
        // the archivist tab, so other tabs get none of these items.
        if (!event.getTabKey().equals(ARCHIVIST_TAB.getKey())) return;

        // Items appear in the order accepted: the nine block items, the twelve teleporters, then
        // the three photos, covering all 24 fields above. A newly added item stays out of the tab
        // until a line is added here.
        event.accept(LOG_4K_ITEM);
        event.accept(LEAVES_4K_ITEM);
        event.accept(GRASS_4K_ITEM);
        event.accept(BRICKS_4K_ITEM);
        event.accept(DIRT_4K_ITEM);
        event.accept(STONE_4K_ITEM);
        event.accept(XOR_BLOCK_ITEM);
        event.accept(STATIC_LAVA_BLOCK_ITEM);
        event.accept(DOGTOOTH_ITEM);
        event.accept(TELEPORTER_TO_LIBRARY_ITEM);
        event.accept(TELEPORTER_TO_OLD_NETHER_ITEM);
        event.accept(TELEPORTER_TO_MANSION_ITEM);
        event.accept(TELEPORTER_TO_LABYRINTH_ITEM);
        event.accept(TELEPORTER_TO_M4KB_ITEM);
        event.accept(TELEPORTER_TO_XOR_ITEM);
        event.accept(TELEPORTER_TO_ECHO_CHAMBER_ITEM);
        event.accept(TELEPORTER_TO_VILLLLAGE_ITEM);
        event.accept(TELEPORTER_TO_NEVERFORGETYOU_ITEM);
        event.accept(TELEPORTER_TO_FAR_LANDS_ITEM);
        event.accept(TELEPORTER_TO_BEDROCK_FAR_LANDS_ITEM);
        event.accept(TELEPORTER_TO_VOID_ITEM);
        event.accept(DOG_PHOTO);
        event.accept(THEM_PHOTO);
        event.accept(COMEHOME);
    }
    /**
     * Must be called once with the mod event bus while the mod is constructed, before registry
     * events fire; without it neither the items nor the tab are registered and get() on any field
     * here has nothing to return.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
        CREATIVE_TABS.register(eventBus);
    }
}

/*
 * Registers the mod's custom entity types with Forge and gives each mob its base attributes. Every
 * type is a lazy RegistryObject filled in by the ENTITIES deferred register, so register(bus) has
 * to be called on the mod event bus before any get() on these fields is used. Once the types
 * exist, onAttributeCreate runs on the mod bus and pairs each mob type with an attribute set.
 * Spawning code elsewhere reads these fields to create instances.
 */
package com.valmeria.archivist.entity;

import com.valmeria.archivist.entity.type.dogfile;
import com.valmeria.archivist.entity.separateones.faketeleporterdoor;
import com.valmeria.archivist.entity.separateones.ghostplayer;
import com.valmeria.archivist.entity.separateones.glorb;
import com.valmeria.archivist.entity.separateones.hopeentity;
import com.valmeria.archivist.entity.separateones.shadow;
import com.valmeria.archivist.entity.type.them;
import com.valmeria.archivist.entity.separateones.tina;
import com.valmeria.archivist.entity.separateones.toastbunny;
import com.valmeria.archivist.entity.separateones.villagerbroken;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "archivist", bus = Mod.EventBusSubscriber.Bus.MOD)
public class entitiesreg {

    /**
     * One deferred register for the "archivist" namespace holds every entity type below, so each
     * registry name ends up as archivist:<name>.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "archivist");

    /**
     * Each type is built inside a supplier, so nothing is constructed until the deferred register
     * fires during registration. The builder takes the constructor reference and the mob category,
     * and the float pair after it sets width then height, here 0.6 by 1.8.
     */
    public static final RegistryObject<EntityType<shadow>>      SHADOW          = ENTITIES.register("shadow",          () -> EntityType.Builder.<shadow>m_20704_(shadow::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f).m_20712_("shadow"));
    public static final RegistryObject<EntityType<villagerbroken>> VILLAGERBROKEN  = ENTITIES.register("villagerbroken", () -> EntityType.Builder.<villagerbroken>m_20704_(villagerbroken::new, MobCategory.CREATURE).m_20699_(0.6f, 1.95f).m_20712_("villagerbroken"));
    /**
     * The string passed to the final builder call is separate from the registry name: this entry
     * registers as "faketeleporterdoor" but hands "fake_teleporter" to the builder, and toastbunny
     * does the same with "toast".
     */
    public static final RegistryObject<EntityType<faketeleporterdoor>> FAKETELEPORTERDOOR = ENTITIES.register("faketeleporterdoor", () -> EntityType.Builder.<faketeleporterdoor>m_20704_(faketeleporterdoor::new, MobCategory.MISC).m_20699_(1f, 2f).m_20712_("fake_teleporter"));
    public static final RegistryObject<EntityType<tina>>        TINA            = ENTITIES.register("tina",             () -> EntityType.Builder.<tina>m_20704_(tina::new, MobCategory.MONSTER).m_20699_(0.8f, 2.2f).m_20702_(200).m_20712_("tina"));
    public static final RegistryObject<EntityType<toastbunny>>  TOASTBUNNY      = ENTITIES.register("toastbunny",       () -> EntityType.Builder.<toastbunny>m_20704_(toastbunny::new, MobCategory.CREATURE).m_20699_(1f, 2f).m_20712_("toast"));
    public static final RegistryObject<EntityType<dogfile>>     DOG             = ENTITIES.register("dog",              () -> EntityType.Builder.<dogfile>m_20704_(dogfile::new, MobCategory.MISC).m_20699_(0.6f, 0.85f).m_20702_(10).m_20712_("dog"));
    /**
     * Unlike the plain names above, HOPE and THEM hand the builder a full namespaced string,
     * "archivist:hope" and "archivist:them", built with ResourceLocation.
     */
    public static final RegistryObject<EntityType<hopeentity>>  HOPE            = ENTITIES.register("hope",             () -> EntityType.Builder.<hopeentity>m_20704_(hopeentity::new, MobCategory.MISC).m_20699_(1f, 1.2f).m_20702_(8).m_20717_(3).m_20712_(ResourceLocation.fromNamespaceAndPath("archivist", "hope").toString()));
    public static final RegistryObject<EntityType<glorb>> GLOW_ORB = ENTITIES.register("glow_orb", () -> EntityType.Builder.<glorb>m_20704_(glorb::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20702_(64).m_20698_().m_20712_("glow_orb"));
    public static final RegistryObject<EntityType<them>>   THEM          = ENTITIES.register("them",           () -> EntityType.Builder.<them>m_20704_(them::new, MobCategory.MONSTER).m_20699_(0.7f, 2.0f).m_20702_(80).m_20717_(2).m_20712_(ResourceLocation.fromNamespaceAndPath("archivist", "them").toString()));
    public static final RegistryObject<EntityType<ghostplayer>> GHOST_PLAYER = ENTITIES.register("ghost_player", () -> EntityType.Builder.<ghostplayer>m_20704_(ghostplayer::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f).m_20702_(64).m_20712_("ghost_player"));
    /**
     * Attaches the deferred register to the given bus; until this has run and registration has
     * fired, get() on any field above has no value to return.
     */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }

    /**
     * Forge posts this once on the mod bus after registration, which is why SHADOW.get() and the
     * other lookups below can be called here. A mob type with no entry in this event has no
     * attribute set.
     */
    @SubscribeEvent
    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        // SHADOW and FAKETELEPORTERDOOR start from the PathfinderMob base set with values added
        // inline. Each gets a second attribute set to 0.0, so with equal health fields these two
        // differ only in the third value SHADOW adds and in their health of 20 versus 100.
        event.put(SHADOW.get(),          PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.0).m_22268_(Attributes.f_22277_, 50.0).m_22265_());
        event.put(VILLAGERBROKEN.get(),  villagerbroken.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.5).m_22265_());
        event.put(FAKETELEPORTERDOOR.get(), PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.0).m_22265_());
        // The remaining mobs supply their own attribute builders, so their numbers come from their
        // own classes, and each builder is finished here by the same closing call.
        event.put(TINA.get(),         tina.createAttributes().m_22265_());
        event.put(TOASTBUNNY.get(),   toastbunny.createAttributes().m_22265_());
        event.put(DOG.get(),          dogfile.m_30425_().m_22265_());
        event.put(HOPE.get(),         hopeentity.createAttributes().m_22265_());
        event.put(THEM.get(),         them.createAttributes().m_22265_());
        event.put(GHOST_PLAYER.get(), ghostplayer.createAttributes().m_22265_());
    }
}
